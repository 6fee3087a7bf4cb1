/*
 * Static helpers that hand work to other Android apps and services: sharing through a chooser or
 * the Twitter app, opening store pages and URLs, scheduling local notifications, and reading
 * preferences, package and device data. Both share paths stage an image named with an assets/
 * prefix as shareDir/share.png and add the platform URL to the text. Each notice pairs a
 * dynamically registered LocalNoticeReceiver with an AlarmManager alarm, both keyed by tag through
 * noticeReceivers, which scheduleNotice, cancelNotice and the receiver itself all update.
 */
package com.draretro.metaplatform.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.draretro.metaplatform.PlatformConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("NewApi")
public class PlatformUtils {

	public static void vibrate2(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * Opens rawUri with ACTION_VIEW; if a resolving activity comes from a package starting with
	 * com.twitter.android the intent is pinned to it (the last such match, as the loop does not
	 * stop), otherwise the system picks a handler.
	 */
	public static void openTweet(Context ctx, String rawUri) {
		Intent intentLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(rawUri));
		List<ResolveInfo> resInfo = ctx.getPackageManager()
				.queryIntentActivities(intentLaunch,
						PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo info : resInfo)
			if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
				intentLaunch.setClassName(info.activityInfo.packageName,
						info.activityInfo.name);
			}
		ctx.startActivity(intentLaunch);
	}

	/**
	 * Staging folder on external storage; asset images are copied here so other apps can read them
	 * through a file URI.
	 */
	private static String shareDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/share/";

	/**
	 * Prefers the installed Twitter app and falls back to the web tweet page; every failure is
	 * printed, never thrown to the caller.
	 */
	public static void shareToTwitter(Context context, String content,
			String bitmap) {
		Uri uri = null;
		try {
			if (!TextUtils.isEmpty(bitmap)) {
				// A value such as assets/img/a.png is read from the APK assets: substring(7)
				// strips the seven-character assets/ prefix, leaving img/a.png.
				if (bitmap.startsWith("assets")) {
					File f = new File(shareDir, "share.png");
					if (f.exists()) {
						f.delete();
					}
					new File(shareDir).mkdirs();
					InputStream in = context.getAssets().open(bitmap.substring(7, bitmap.length()));
					OutputStream out = new FileOutputStream(f);
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.flush();
					out.close();
					in.close();
					uri = Uri.parse("file://" + shareDir + "share.png");
				} else {
					uri = Uri.parse(bitmap);
				}
			}
		} catch (Exception e) {
			// A failed copy leaves uri null, so the share continues as text only.
			e.printStackTrace();
		}

		try {

			URL url = new URL(PlatformConfig.getPlatformUrl());

			// try to build and start the twitter-specific intent
			Intent intent = buildTwitterIntent(context, content, uri, url);
			if (intent == null) {
				// if that failed, try to build the tweet manually
				intent = buildTweetIntent(content, uri, url);
			}
			context.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Raw map from tag to its registered LocalNoticeReceiver; a tag holds at most one entry
	 * because scheduleNotice cancels the old one first.
	 */
	static Map noticeReceivers = new HashMap();

	/**
	 * Shows message time seconds from now under tag, replacing any pending notice with the same
	 * tag.
	 */
	public static void scheduleNotice(Context context, String tag,
			String message, int time, int badge) {
		cancelNotice(context, tag);

		LocalNoticeReceiver receiver = new LocalNoticeReceiver(tag, message,
				badge);
		IntentFilter intentFilter = new IntentFilter();
		// The action is package name, localNotice and tag joined, so each tag has its own
		// broadcast and the PendingIntents for different tags do not match despite sharing request
		// code 0.
		intentFilter.addAction(context.getPackageName() + "localNotice" + tag);
		context.registerReceiver(receiver, intentFilter);

		noticeReceivers.put(tag, receiver);

		// Built identically to the filter's action so the alarm reaches this receiver;
		// cancelNotice rebuilds the same intent to find the alarm again.
		Intent intent = new Intent(context.getPackageName() + "localNotice"
				+ tag);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Activity.ALARM_SERVICE);
		// time is in seconds; e.g. 3600 fires one hour from now.
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + time * 1000L, pendingIntent);
	}

	/**
	 * Rebuilding an equal PendingIntent lets the alarm be cancelled; an unknown tag, or one that
	 * already fired and removed itself, is ignored.
	 */
	public static void cancelNotice(Context context, String tag) {
		BroadcastReceiver receiver = (BroadcastReceiver) noticeReceivers
				.get(tag);
		if (receiver != null) {
			noticeReceivers.remove(tag);
			context.unregisterReceiver(receiver);

			Intent intent = new Intent(context.getPackageName() + "localNotice"
					+ tag);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Activity.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
	}

	/**
	 * Opens this app's store listing; when the Play Store package exists the intent is sent to its
	 * launch component instead of being resolved by the system.
	 */
	public static void rateApp(Activity context) {
		try {
			String appLink = "https://play.google.com/store/apps/details?id="
					+ context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).packageName;
			Uri url = Uri.parse(appLink);
			Intent intDetails = new Intent(Intent.ACTION_VIEW, url);
			if (isPlayStoreInstalled(context))
				intDetails.setComponent(context.getPackageManager()
						.getLaunchIntentForPackage(
								"com.android.vending").getComponent());
			intDetails.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intDetails);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openUrl(Activity pThis, String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pThis.startActivity(browserIntent);
	}

	public static void share(Activity pThis, String content, String bitmap) {
		shareChooser(pThis, content, bitmap);
	}

	public static void openDeveloperPage(Activity pThis) {
		try {
			String appLink = "https://play.google.com/store/apps/developer?id=Sample+Studio";
			Uri url = Uri.parse(appLink);
			Intent intDetails = new Intent(Intent.ACTION_VIEW, url);
			if (isPlayStoreInstalled(pThis))
				intDetails.setComponent(pThis.getPackageManager()
						.getLaunchIntentForPackage("com.android.vending")
						.getComponent());
			intDetails.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pThis.startActivity(intDetails);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares Locale.toString forms ignoring case: zh_CN matches, while zh_TW or plain zh do not.
	 */
	public static boolean isChinese() {
		String country = Locale.getDefault() + "";
		String cn = Locale.CHINA + "";
		return country.toUpperCase().equalsIgnoreCase(cn.toUpperCase());
	}

	/**
	 * savePref and getPref share the private preferences file metaPlatform_sf; commit writes
	 * synchronously before returning.
	 */
	public static void savePref(Context pThis, String key, String value) {
		SharedPreferences.Editor editor = pThis.getSharedPreferences(
				"metaPlatform_sf", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getPref(Context pThis, String key, String _default) {
		SharedPreferences sp = pThis.getSharedPreferences("metaPlatform_sf",
				Context.MODE_PRIVATE);
		return sp.getString(key, _default);
	}

	/**
	 * A missing com.android.vending package is caught and logged, leaving info null and giving
	 * false.
	 */
	public static boolean isPlayStoreInstalled(Context context) {
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(
					"com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info != null;
	}

	public static String getAppName(Context context) {

		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {
			pm = context.getPackageManager();
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {

		}
		return (String) pm.getApplicationLabel(ai);
	}

	public static void noOpWithFlag(boolean flag, Activity pThis) {

	}

	public static void noOp(Activity pThis) {

	}

	private static void shareChooser(Context myContext, final String msg,
			String bitmap) {
		Uri myUri = null;
		try {
			if (!TextUtils.isEmpty(bitmap)) {
				if (bitmap.startsWith("assets")) {
					File f = new File(shareDir, "share.png");
					if (f.exists()) {
						f.delete();
					}
					new File(shareDir).mkdirs();
					InputStream in = myContext.getAssets().open(bitmap.substring(7, bitmap.length()));
					OutputStream out = new FileOutputStream(f);
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.flush();
					out.close();
					in.close();
					myUri = Uri.parse("file://" + shareDir + "share.png");
				} else {
					myUri = Uri.parse("file://" + bitmap);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		Intent myIntent = new Intent(Intent.ACTION_SEND );
		if (myUri != null) {
			myIntent.setType("image/*");
			myIntent.putExtra(Intent.EXTRA_STREAM, myUri);
		} else {
			myIntent.setType("text/plain");
		}

		// Text is msg, a space, then the platform URL; a null msg sends no text, while an empty
		// one still sends the URL.
		if (msg != null) {
			myIntent.putExtra(Intent.EXTRA_TEXT, msg + " " + PlatformConfig.getPlatformUrl());
		}
		try {
			myContext.startActivity(Intent.createChooser(myIntent,
					"Share Funny Game via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins a fixed marker string, the Wi-Fi MAC address and the telephony device id; a null from
	 * either lookup appears as the text null.
	 */
	public static String getDeviceInfo(Context context) {

		String deviceInfo = "bitch,do not change!!!" + getMacAddress(context);

		deviceInfo += getDeviceId(context);

		return deviceInfo;
	}

	private static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	private static String getDeviceId(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getDeviceId();
	}

	/**
	 * Reads a string from the manifest's application meta-data; a lookup failure reaches the
	 * caller as NameNotFoundException.
	 */
	public static String getMetaData(Context context, String str)
			throws PackageManager.NameNotFoundException {
		ApplicationInfo appInfo = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
		return appInfo.metaData.getString(str);
	}

	/**
	 * Returns version name, model and OS release joined by commas, e.g. 1.0,ModelX,9; if the
	 * lookup fails the first field is empty, giving ,ModelX,9.
	 */
	public static String getVersionInfo(Activity pThis) {
		String versionName = "";
		try {
			versionName = pThis
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(
							pThis.getApplicationContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
		}

		return versionName + "," + Build.MODEL + "," + Build.VERSION.RELEASE;
	}

	/**
	 * Text is text, a space and url, with the space only when both exist; with an image the type
	 * becomes image/jpeg. Returns the intent bound to the first resolving com.twitter.android
	 * activity, or null so the caller falls back to the web page.
	 */
	private static Intent buildTwitterIntent(Context context, String text,
			Uri image, URL url) {
		Intent app = new Intent(Intent.ACTION_SEND);
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			builder.append(text);
		}
		if (url != null) {
			if (builder.length() > 0) {
				builder.append(" ");
			}
			builder.append(url.toString());
		}
		app.putExtra(Intent.EXTRA_TEXT, builder.toString());
		app.setType("text/plain");
		if (image != null) {
			app.putExtra(Intent.EXTRA_STREAM, image);
			app.setType("image/jpeg");
		}
		for (ResolveInfo info : context.getPackageManager()
				.queryIntentActivities(app, PackageManager.MATCH_DEFAULT_ONLY)) {
			if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
				app.setClassName(info.activityInfo.packageName,
						info.activityInfo.name);
				return app;
			}
		}
		return null;
	}

	/**
	 * Web fallback: a twitter.com tweet-intent URL carrying text and url as encoded query values;
	 * a null url gives an empty url parameter.
	 */
	private static Intent buildTweetIntent(String text, Uri image, URL url) {
		String urlString = url != null ? url.toString() : "";

		String shareUrl = String.format(
				"https://twitter.com/intent/tweet?text=%s&url=%s",
				urlEncode(text), urlEncode(urlString));
		return new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
	}

	/**
	 * Encodes as UTF-8 with spaces as +, e.g. a b&c becomes a+b%26c; null yields the empty string.
	 */
	private static String urlEncode(String string) {
		try {
			return string == null ? "" : URLEncoder.encode(string, "UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

}
