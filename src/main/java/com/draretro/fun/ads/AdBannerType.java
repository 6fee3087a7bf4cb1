package com.draretro.fun.ads;

import android.view.Gravity;

/**
 * Where the banner stands on the screen, as a layout gravity.
 */
public enum AdBannerType {
	/**
	 * Bottom edge, centred horizontally; used as the banner's FrameLayout gravity.
	 */
	CENTER_BOTTOM(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

	public final int gravity;

	AdBannerType(int gravity) {
		this.gravity = gravity;
	}
}
