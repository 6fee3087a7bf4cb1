/*
 * Exercises PlatformUtils and MetaBase helpers on a bare Activity without starting the game. The
 * tests read started intents from the activity, and use shadow package, alarm, notification and
 * vibrator managers to set up or observe system state. playStore from GameHarness installs the
 * store and makes MarketInfo check for it again, which changes whether links target the store app.
 */
package com.draretro.metaplatform.share;

import static android.os.Looper.getMainLooper;
import static com.draretro.fun.GameHarness.playStore;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.draretro.metabase.MetaBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilsTest {
	private static final String PAGE = "https://play.google.com/store/apps/details?id=com.draretro.fun";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance for each test, so each test gets its own activity to launch
	 * from.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void sharesCarryTextWithThePageAndAFileImage() {
		PlatformUtils.share(activity, "Top score", null);
		// The started intent carries the send intent in EXTRA_INTENT; with no image, the text is
		// followed by a space and this app's store page.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Top score " + PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", send.getType());
		PlatformUtils.share(activity, "Top score", "/sdcard/shot.png");
		send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		PlatformUtils.share(activity, "Top score", "assets/missing.png");
		send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
	}

	@Test
	public void tweetsGoThroughTheTwitterAppElseTheWebIntent() throws Exception {
		// With no Twitter app, the web intent is used: the text is form-encoded ("Top score"
		// becomes "Top+score") and the page is Uri-encoded.
		PlatformUtils.shareToTwitter(activity, "Top score", null);
		assertEquals("https://twitter.com/intent/tweet?text=Top+score&url=" + Uri.encode(PAGE), started().getDataString());
		ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.Composer");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(twitter);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(twitter, filter);
		PlatformUtils.shareToTwitter(activity, "Top score", "content://shots/1");
		Intent tweet = started();
		assertEquals(twitter, tweet.getComponent());
		assertEquals("Top score " + PAGE, tweet.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("content://shots/1"), tweet.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void storePagesOpenInTheStoreAppOnlyWhenItIsInstalled() throws Exception {
		// With no store installed, the page opens as a web URL with no component; after
		// playStore(true), rating and the developer page target com.android.vending, and openUrl
		// still opens its URL as it is.
		PlatformUtils.rateApp(activity);
		Intent rate = started();
		assertEquals(PAGE, rate.getDataString());
		assertNull(rate.getComponent());
		playStore(true);
		PlatformUtils.rateApp(activity);
		assertEquals("com.android.vending", started().getComponent().getPackageName());
		PlatformUtils.openDeveloperPage(activity);
		Intent developer = started();
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", developer.getDataString());
		assertEquals("com.android.vending", developer.getComponent().getPackageName());
		PlatformUtils.openUrl(activity, "https://example.com/news");
		assertEquals("https://example.com/news", started().getDataString());
	}

	@Test
	public void deviceAppAndStoredInfo() throws Exception {
		// The device id can be read only with this permission granted.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("359881030314356");
		String mac = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		// The device info must end with the MAC directly followed by the device id, with no
		// separator.
		assertTrue(PlatformUtils.getDeviceInfo(app).endsWith(mac + "359881030314356"));
		assertEquals("Funny Game", PlatformUtils.getAppName(app));
		assertEquals("http://localhost:8765/config.json", PlatformUtils.getMetaData(app, "META_SERVER_URL"));
		assertEquals("1016784", MetaBase.getParamFromGame(app, "PRODUCT_ID_U3"));
		assertEquals("none", PlatformUtils.getPref(app, "key", "none"));
		PlatformUtils.savePref(app, "key", "value");
		assertEquals("value", PlatformUtils.getPref(app, "key", "none"));
		// With no served settings fetched in this test, the ad_house params come back empty and
		// op_ctrl pause comes back 0.
		assertTrue(MetaBase.getParamsFromServer(app, "ad_house").isEmpty());
		assertEquals(0, MetaBase.getParamValueFromServer(app, "op_ctrl", "pause"));
		PlatformUtils.vibrate2(app, 300);
		assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void aNoticeAlarmsThenNotifiesAndCancelRemovesBoth() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The delay is in seconds: 30*24*3600 is 2,592,000 s. In milliseconds that is
		// 2,592,000,000, which is above the int maximum of 2,147,483,647, hence 30L; the trigger
		// is allowed a one-minute tolerance.
		PlatformUtils.scheduleNotice(app, "daily", "Come back", 30 * 24 * 3600, 2);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(System.currentTimeMillis() + 30L * 24 * 3600 * 1000, alarm.getTriggerAtMs(), 60000);
		alarm.operation.send();
		shadowOf(getMainLooper()).idle();
		Notification notice = shadowOf(notices).getNotification(1);
		assertEquals("Funny Game", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", notice.extras.getString(Notification.EXTRA_TEXT));

		// After cancelNotice, no alarm remains, and a broadcast built as package + "localNotice" +
		// name must not change notification 1, which still reads "Come back".
		PlatformUtils.scheduleNotice(app, "later", "Soon", 60, 1);
		PlatformUtils.cancelNotice(app, "later");
		assertNull(alarms.getNextScheduledAlarm());
		app.sendBroadcast(new Intent(app.getPackageName() + "localNoticelater"));
		shadowOf(getMainLooper()).idle();
		assertEquals("Come back", shadowOf(notices).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
	}
}
