package com.draretro.metaplatform;

import com.draretro.fun.BaseApplication;

/**
 * Where this app stands on its platform, for share texts.
 */
public class PlatformConfig {
	public static String getPlatformUrl() {
		// Reads the package name at call time, so the application must already exist.
		return "https://play.google.com/store/apps/details?id="
				+ BaseApplication.getInstance().getPackageName();
	}
}
