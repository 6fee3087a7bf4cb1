package com.draretro.metabase.analysis;

import android.content.Context;

import com.draretro.metaplatform.share.PlatformUtils;

import app.ads.MarketInfo;

/**
 * What is known of the player: the Play Store on the device, and whether pushes are silenced.
 */
public class UserAnalysis {

	public static boolean isGooglePlayEnable() {
		return MarketInfo.getInstance().isPlayStoreInstalled();
	}

	public static void setSilentPushSwitch(Context context, boolean silent) {
		// Reading uses Boolean.parseBoolean, so no value, or any text but "true" in any case,
		// counts as false.
		PlatformUtils.savePref(context, "slen_push", String.valueOf(silent));
	}

	public static boolean getSilentPushSwitch(Context context) {
		return Boolean.parseBoolean(PlatformUtils.getPref(context, "slen_push", "false"));
	}
}
