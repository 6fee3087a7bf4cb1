/*
 * Checks AdSize's banner layout, given as class, width and height in pixels, across screen
 * configurations. Each configuration is set through Robolectric qualifiers, and AdSize.init is run
 * again on a fresh activity.
 */
package com.draretro.fun.ads;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSizeTest {
	/**
	 * setQualifiers must come before building the activity so init reads the new configuration;
	 * for example, 360dp at xxhdpi (3x) gives 1080 px, and 150 px is 50dp.
	 */
	private static int[] layoutOn(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		AdSize.init(Robolectric.buildActivity(Activity.class).setup().get());
		return AdSize.getBannerLayout();
	}

	@Test
	public void bannerClassAndSizeFollowTheScreen() {
		assertArrayEquals(new int[] {2, 1080, 150}, layoutOn("w360dp-h640dp-port-xxhdpi"));
		assertFalse(AdSize.tablet);
		assertArrayEquals(new int[] {0, 480, 60}, layoutOn("w480dp-h800dp-port-mdpi"));
		assertArrayEquals(new int[] {0, 640, 100}, layoutOn("w640dp-h360dp-land-xhdpi"));
		assertTrue(AdSize.isLandscape());
		assertArrayEquals(new int[] {1, 400, 72}, layoutOn("w1280dp-h800dp-land-mdpi"));
		assertTrue(AdSize.tablet);
	}
}
