/*
 * Builds and posts one notification when the alarm broadcast set up by
 * PlatformUtils.scheduleNotice arrives, then unregisters itself so each scheduled notice fires at
 * most once.
 */
package com.draretro.metaplatform.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LocalNoticeReceiver extends BroadcastReceiver {

	/**
	 * Key in PlatformUtils.noticeReceivers and the suffix of the broadcast action this receiver
	 * was registered for.
	 */
	final String tag;
	final String message;
	/**
	 * Passed to setNumber as the count shown with the notification.
	 */
	final int badgeNumber;

	LocalNoticeReceiver(String _tag, String _message, int _badgeNumber) {
		tag = _tag;
		message = _message;
		badgeNumber = _badgeNumber;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Removed and unregistered first, as cancelNotice would, so cancelNotice then finds nothing
		// to cancel.
		PlatformUtils.noticeReceivers.remove(tag);
		context.unregisterReceiver(this);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The small icon is looked up at run time as the drawable named icon, and tapping opens
		// the app's launch activity.
		Notification noti = new Notification.Builder(context)
				.setSmallIcon(
						context.getResources().getIdentifier("icon", "drawable",
								context.getPackageName()))
				.setTicker(message).setContentTitle(PlatformUtils.getAppName(context))
				.setContentText(message)
				.setContentIntent(PendingIntent.getActivity(context, 0,
						context.getPackageManager().getLaunchIntentForPackage(
								context.getPackageName()), 0))
				.setNumber(badgeNumber).setDefaults(Notification.DEFAULT_ALL).setOngoing(false).getNotification();
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
		// The fixed id 1 means a later notice replaces any earlier one still showing, whatever its
		// tag.
		manager.notify(1, noti);
	}
}
