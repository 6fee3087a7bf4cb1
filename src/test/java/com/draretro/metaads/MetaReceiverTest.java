/*
 * After startGame has loaded the settings, a boot broadcast must schedule an alarm, and firing
 * that alarm must post notification 1 with the app name as title and the served text. Once command
 * 12 is sent with "true", a later boot must schedule no alarm.
 */
package com.draretro.metaads;

import static android.os.Looper.getMainLooper;
import static com.draretro.fun.GameHarness.startGame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The push that a boot schedules from settings push_ctrl. */
@RunWith(RobolectricTestRunner.class)
public class MetaReceiverTest {
	@Test
	public void bootSchedulesTheServedPushUnlessThePlayerSilencedIt() throws Exception {
		startGame();
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered through the main looper, so the looper is idled before
		// reading the alarm.
		shadowOf(getMainLooper()).idle();
		// Fires the alarm's PendingIntent directly instead of advancing the clock, then idles so
		// the resulting broadcast posts the notification.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(getMainLooper()).idle();
		Notification push = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Funny Game", push.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your daily reward is waiting!", push.extras.getString(Notification.EXTRA_TEXT));

		assertEquals("", MetaAds.invokePlat(12, "true"));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idle();
		assertNull(alarms.getNextScheduledAlarm());
	}
}
