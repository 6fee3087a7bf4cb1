/*
 * Classifies the device screen from the activity's display metrics and keeps the results in static
 * fields that the getters and getBannerLayout read afterwards. init must run before any getter,
 * because until then density and both dimensions are zero, and every banner size computed from
 * them is zero too.
 */
package com.draretro.fun.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

public class AdSize {
	
	/**
	 * Banner width classes in dp, which init picks from the screen width.
	 */
	public static enum AdBannerSize {
		ADSIZE_UNIT_320,
		ADSIZE_UNIT_468,
		ADSIZE_UNIT_728
	}
	
	private static float density = 0;
	private static AdSize.AdBannerSize bannerSize = AdSize.AdBannerSize.ADSIZE_UNIT_320;
	private static boolean smallScreen = false;
	private static boolean landscape = false;
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	public static boolean tablet = false;

	public static float getDensity() { return density; }

	public static int getScreenWidth() { return screenWidth; }

	public static AdSize.AdBannerSize getBannerSize() { return bannerSize; }

	private static void setDensity(float density) { AdSize.density = density; }

	public static void init(Activity activityRef) {
		DisplayMetrics displayMetrics = activityRef.getResources().getDisplayMetrics();

		setDensity(activityRef.getResources().getDisplayMetrics().density);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		
		// Width in dp, truncated. For example, 1080 px at density 3.0 gives 360 dp, which selects
		// ADSIZE_UNIT_320, and any width below 320 dp also falls back to ADSIZE_UNIT_320.
		int widthDp = (int) (screenWidth / density);
		if (widthDp >= 320 && widthDp < 468) {
			setBannerSize(AdSize.AdBannerSize.ADSIZE_UNIT_320);
		} else if (widthDp >= 468 && widthDp < 728) {
			setBannerSize(AdSize.AdBannerSize.ADSIZE_UNIT_468);
		} else if (widthDp >= 728) {
			setBannerSize(AdSize.AdBannerSize.ADSIZE_UNIT_728);
		} else {
			setBannerSize(AdSize.AdBannerSize.ADSIZE_UNIT_320);
		}
		
		// An exact 240 by 320 match in either orientation marks a small screen, and init only ever
		// sets this flag to true.
		if (screenWidth == 240 && screenHeight == 320) {
			smallScreen = true;
		}
		if (screenHeight == 240 && screenWidth == 320) {
			smallScreen = true;
		}
		
		if (screenWidth > screenHeight) {
			landscape = true;
		} else {
			landscape = false;
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		activityRef.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// use inch
		double x = Math.pow(metrics.widthPixels, 2);
		double y = Math.pow(metrics.heightPixels, 2);
		double diagonalInches = Math.sqrt(x + y);
		// Pixels divided by 160 times density give inches at the platform's 160 dpi baseline, so
		// 1080 by 1920 at density 3.0 gives about 2203 / 480 = 4.6 inches, which is not a tablet.
		diagonalInches /= 160.0f * metrics.density;
		
		// >7.0 is Tablet
		tablet = diagonalInches > 7.0;
	}

	private static void setBannerSize(AdSize.AdBannerSize bannerSize) { AdSize.bannerSize = bannerSize; }

	public static boolean isSmallScreen() { return smallScreen; }

	/**
	 * Returns {code, width px, height px}, with code 0 for 468, 1 for 728 and 2 otherwise.
	 * Landscape uses a fixed dp width and portrait the full screen width, so the 320 class in
	 * portrait, 720 px wide at density 2.0, gives {2, 720, 100}.
	 */
	public static int[] getBannerLayout() {
		int[] layout = new int[3];
		
		if (getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_468) {
			if (isLandscape()) {
				layout[1] = (int) (320 * getDensity());
				layout[2] = (int) (50 * getDensity());
			} else {
				layout[1] = getScreenWidth();
				layout[2] = (int) (60 * getDensity());
			}
			layout[0] = 0;
		} else if (getBannerSize() == AdSize.AdBannerSize.ADSIZE_UNIT_728) {
			if (isLandscape()) {
				layout[1] = (int) (400 * getDensity());
				layout[2] = (int) (72 * getDensity());
			} else {
				layout[1] = getScreenWidth();
				layout[2] = (int) (72 * getDensity());
			}
			layout[0] = 1;
		} else {
			if (isLandscape()) {
				layout[1] = (int) (320 * getDensity());
				layout[2] = (int) (50 * getDensity());
			} else {
				layout[1] = getScreenWidth();
				layout[2] = (int) (50 * getDensity());
			}
			layout[0] = 2;
		}
		
		return layout;
	}

	public static int getScreenHeight() { return screenHeight; }

	public static boolean isLandscape() { return landscape; }

	/**
	 * True for at least 480 by 800 pixels in either orientation.
	 */
	public static boolean isLargeScreen() {
		return (getScreenWidth() >= 480 && getScreenHeight() >= 800) || (getScreenWidth() >= 800 && getScreenHeight() >= 480);
	}
	
}
