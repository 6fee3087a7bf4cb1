package com.draretro.metabase;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.draretro.fun.BaseApplication;
import com.draretro.metaplatform.share.PlatformUtils;
import com.draretro.metavideo.common.VideoHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import app.ads.Logger;

/**
 * Holds the game's activity and callback, and the settings fetched from the server, shaped
 * {"section": {"key": "value"}}.
 */
public class MetaBase {

	/** Pause and game-over counters, raised by MetaAds and MetaVideo. */
	public static int pauseTimes = 0;
	public static int overTimes = 0;
	/** Interstitial intervals from settings op_ctrl pause and over; 0 turns those ads off. */
	public static int setPauseTimes = 0;
	public static int setOverTimes = 0;

	/**
	 * The preference key that holds the text of the last fetched settings.
	 */
	private static final String SERVER_PARAMS = "meta_server_params";
	private static Activity activity = null;
	private static UnityCallBack unityCallBack = null;

	public static Activity getActivity() {
		return activity;
	}

	public static UnityCallBack getUnityCallBack() {
		return unityCallBack;
	}

	public static void setUnityCallBack(UnityCallBack callBack) {
		unityCallBack = callBack;
	}

	/**
	 * Keeps the activity and reads the intervals from the settings saved last time, then fetches
	 * the settings anew in the background; a failed fetch keeps the saved copy.
	 */
	public static void initMeta(Activity activity) {
		MetaBase.activity = activity;
		// Read before the fetch, so the intervals from the last run apply at once.
		readIntervals(activity);
		// The background task takes the application context, so it holds no reference to the
		// activity.
		final Context context = activity.getApplicationContext();
		BaseApplication.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Any failure here, a missing META_SERVER_URL included, lands in the catch and
					// keeps the saved copy.
					URL url = new URL(getParamFromGame(context, "META_SERVER_URL"));
					// The \A delimiter makes next() return the whole body as one token. An empty
					// body throws and is caught.
					Scanner scanner = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
					String text = scanner.next();
					scanner.close();
					// Saved before the re-read, since readIntervals reads the saved preference.
					// The intervals change on this background thread.
					PlatformUtils.savePref(context, SERVER_PARAMS, text);
					readIntervals(context);
					Logger.log("Settings fetched from " + url, "MetaBase");
				} catch (Exception e) {
					Logger.log("Settings not fetched: " + e, "MetaBase");
				}
			}
		});
	}

	private static void readIntervals(Context context) {
		setPauseTimes = getParamValueFromServer(context, "op_ctrl", "pause");
		setOverTimes = getParamValueFromServer(context, "op_ctrl", "over");
	}

	/**
	 * One section of the saved settings; empty, never null, when there are none.
	 */
	public static Map<String, String> getParamsFromServer(Context context, String section) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			// A missing preference parses as {}. A missing section or bad JSON leaves the map
			// empty.
			JSONObject json = new JSONObject(PlatformUtils.getPref(context, SERVER_PARAMS, "{}"))
					.getJSONObject(section);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// If a read fails midway, the keys already read stay in the map.
				params.put(key, json.getString(key));
			}
		} catch (JSONException e) {
		}
		return params;
	}

	public static String getParamFromServer(Context context, String section, String key) {
		// Returns null when the section or the key is missing.
		return getParamsFromServer(context, section).get(key);
	}

	public static int getParamValueFromServer(Context context, String section, String key) {
		return VideoHelper.getIntValue(getParamFromServer(context, section, key));
	}

	/**
	 * A meta-data value of the manifest as text; aapt keeps numeric values as numbers.
	 */
	public static String getParamFromGame(Context context, String key)
			throws PackageManager.NameNotFoundException {
		Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.get(key);
		// String.valueOf turns a numeric value such as 2 into "2".
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * Runs the call to the game on the main looper.
	 */
	public static void invokeGame(Runnable task) {
		// Each call makes a new Handler on the main looper; tasks run there in the order posted.
		new Handler(Looper.getMainLooper()).post(task);
	}
}
