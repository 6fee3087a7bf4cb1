package com.draretro.fun.ads;

/**
 * Which image of the native ad fills its view.
 */
public enum AdNativeType {
	/**
	 * COVER is SDK's default and uses the ad's cover image.
	 */
	COVER,
	ICON
}
