package com.draretro.metaads.platform;

import android.app.Activity;

import com.draretro.metabase.MetaBase;
import com.draretro.metaplatform.share.PlatformUtils;

/**
 * The numbered platform commands of MetaAds: queries (8) answer text, actions (9) act.
 */
public class PlatformCommands {

	/**
	 * Commands that take the activity need prepare to have run first.
	 */
	private static Activity activity = null;

	/**
	 * Takes the game's current activity for the commands that follow.
	 */
	public static void prepare() {
		// Read at call time, so a new activity needs prepare called again.
		activity = MetaBase.getActivity();
	}

	/**
	 * 1: whether the locale is zh_CN, "true" or "false"; 2: version, model and release; others "".
	 */
	public static String query(int id) {
		switch (id) {
		case 1:
			return PlatformUtils.isChinese() ? "true" : "false";
		case 2:
			return PlatformUtils.getVersionInfo(activity);
		default:
			return "";
		}
	}

	/**
	 * 1: rates this app; 2: opens the developer's page; others do nothing.
	 */
	public static void perform(int id) {
		switch (id) {
		case 1:
			PlatformUtils.rateApp(activity);
			break;
		case 2:
			PlatformUtils.openDeveloperPage(activity);
			break;
		}
	}
}
