/*
 * Sends the game's ad commands through MetaAds.invokePlat to a game started by
 * GameHarness.startGame, so the settings served from stubs/server are already read. Each test then
 * checks the effect of a command on the activity: its content views, dialogs, started intents, or
 * the callback set on MetaBase. The banner is the first child of android.R.id.content, and a
 * native ad that is shown becomes the second. The meaning of each command number and location name
 * is taken only from what the assertions require.
 */
package com.draretro.fun;

import static android.os.Looper.getMainLooper;
import static com.draretro.fun.GameHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draretro.fun.ads.dialog.widget.AsyncImageView;
import com.draretro.metaads.MetaAds;
import com.draretro.metaads.ServerConfig;
import com.draretro.metabase.MetaBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdConfig;

/** The commands the game sends to MetaAds.invokePlat. */
@RunWith(RobolectricTestRunner.class)
public class MetaAdsTest {

	/**
	 * The content frame; tests read child 0 as the banner and child 1 as a native ad view while
	 * one is placed.
	 */
	private static ViewGroup content(GameActivity activity) {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	/**
	 * Pops the next started intent and gives its data string, followed by a space and the target
	 * package when the intent names a component, so a bare URL means no component was set. With
	 * nothing started this throws a NullPointerException, so the no-launch case uses assertNull on
	 * getNextStartedActivity instead.
	 */
	private static String opened(GameActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getDataString() + (intent.getComponent() == null ? "" : " " + intent.getComponent().getPackageName());
	}

	@Test
	public void commandsReachTheGameTheBannerAndThePlatform() throws Exception {
		GameActivity activity = startGame();
		List<String> heard = new ArrayList<String>();
		// Installed after startGame, so only callbacks from this test are recorded, each as
		// "type:param".
		MetaBase.setUnityCallBack((type, param) -> heard.add(type + ":" + param));
		assertEquals("MetaAds", MetaAds.invokePlat(1, ""));
		// The callback arrives through the main looper, so the looper is idled before checking
		// that command 1 gave exactly one callback of type 1 with an empty parameter.
		shadowOf(getMainLooper()).idle();
		assertEquals("[1:]", heard.toString());

		View banner = content(activity).getChildAt(0);
		// Commands 3 and 4 hide and show the banner at once, with no looper idle needed.
		MetaAds.invokePlat(3, "");
		assertEquals(View.GONE, banner.getVisibility());
		MetaAds.invokePlat(4, "");
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Waits for the banner's image to arrive from the served files before clicking; the
		// expected result has no package, so the click must open the web store page without
		// targeting an app.
		await(() -> ((AsyncImageView) banner).getDrawable() != null);
		banner.performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.example.moregames", opened(activity));

		// Command 8 answers by numeric parameter: 1 gives "false", 2 gives version, model and OS
		// release joined by commas, and 3 gives an empty string; "rate" throws
		// NumberFormatException, which shows the parameter is parsed as an integer.
		assertEquals("false", MetaAds.invokePlat(8, "1"));
		assertEquals("1.0," + Build.MODEL + "," + Build.VERSION.RELEASE, MetaAds.invokePlat(8, "2"));
		assertEquals("", MetaAds.invokePlat(8, "3"));
		assertThrows(NumberFormatException.class, () -> MetaAds.invokePlat(8, "rate"));
		// Command 9 also picks by parameter: 1 opens this app's store page, 2 opens the developer
		// page, and 3 launches nothing.
		MetaAds.invokePlat(9, "1");
		assertEquals("https://play.google.com/store/apps/details?id=com.draretro.fun", opened(activity));
		MetaAds.invokePlat(9, "2");
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", opened(activity));
		MetaAds.invokePlat(9, "3");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void linksGoToTheStoreAppWhenItIsInstalledElseToTheWeb() throws Exception {
		GameActivity activity = startGame();
		// Resets MarketInfo with no store installed, so the links below must fall back to web
		// URLs.
		playStore(false);
		// Command 7 opens the served more-games URL as it is, while command 11 opens the store
		// page of the more-games app.
		MetaAds.invokePlat(7, "");
		assertEquals(ServerConfig.getMoreGamesUrl(), opened(activity));
		MetaAds.invokePlat(11, "");
		assertEquals("https://play.google.com/store/apps/details?id=com.example.moregames", opened(activity));
		playStore(true);
		MetaAds.invokePlat(11, "");
		assertEquals("market://details?id=com.example.moregames com.android.vending", opened(activity));
	}

	@Test
	public void pauseCyclesShowNativeOnPlainTurnsAndTheInterstitialOnItsInterval() throws Exception {
		GameActivity activity = startGame();
		View banner = content(activity).getChildAt(0);
		// Zeroes the pause counter so this first cycle yields the native ad and the second yields
		// the interstitial.
		MetaBase.pauseTimes = 0;
		// Command 2 sets the native rectangle as fractions of the screen; on a 1080-pixel-wide
		// screen, width 0.5 gives 540 px and x 0.25 gives a left margin of 270 px, cast to int as
		// the assertion does.
		MetaAds.invokePlat(2, "{\"width\":0.5,\"height\":0.3,\"x\":0.25,\"y\":0.1}");
		assertEquals("MSTypeNative", MetaAds.invokePlat(6, "MSLocationPauseBefore"));
		// The banner is hidden at PauseBefore and shown again once PauseAfter has placed the
		// native view.
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals("MSTypeNative", MetaAds.invokePlat(6, "MSLocationPauseAfter"));
		View nativeView = content(activity).getChildAt(1);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nativeView.getLayoutParams();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		assertArrayEquals(new int[] {(int) (dm.widthPixels * 0.5), (int) (dm.heightPixels * 0.3), (int) (dm.widthPixels * 0.25), (int) (dm.heightPixels * 0.1)},
				new int[] {params.width, params.height, params.leftMargin, params.topMargin});
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The native view's first child gets a BitmapDrawable background once the cover image has
		// downloaded; only after that must a tap on the view set AdConfig.adClicked.
		await(() -> ((ViewGroup) nativeView).getChildAt(0).getBackground() instanceof BitmapDrawable);
		nativeView.performClick();
		assertTrue(AdConfig.adClicked);
		// PauseOver returns MSTypeNull and must detach the native view from the frame.
		assertEquals("MSTypeNull", MetaAds.invokePlat(6, "MSLocationPauseOver"));
		assertNull(nativeView.getParent());

		assertEquals("MSTypeInterstitial", MetaAds.invokePlat(6, "MSLocationPauseBefore"));
		assertEquals("MSTypeInterstitial", MetaAds.invokePlat(6, "MSLocationPauseAfter"));
		// The interstitial is a dialog whose layout holds the image at child 0 and, at child 1, a
		// view whose click closes the dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		await(() -> ((AsyncImageView) layout.getChildAt(0)).getDrawable() != null);
		layout.getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		// Ends the cycle so the following checks start between cycles.
		MetaAds.invokePlat(6, "MSLocationPauseOver");

		// A malformed rectangle must not throw, and the next PauseBefore gives MSTypeNull; with
		// setPauseTimes zeroed, both PauseBefore and PauseAfter give MSTypeNull.
		MetaAds.invokePlat(2, "{bad");
		assertEquals("MSTypeNull", MetaAds.invokePlat(6, "MSLocationPauseBefore"));
		MetaBase.setPauseTimes = 0;
		assertEquals("MSTypeNull", MetaAds.invokePlat(6, "MSLocationPauseBefore"));
		assertEquals("MSTypeNull", MetaAds.invokePlat(6, "MSLocationPauseAfter"));
	}

	@Test
	public void otherLocationsShowTheirAdsAndExitAsksFirst() throws Exception {
		GameActivity activity = startGame();
		// EveryBefore must show no dialog and EveryOver must show one; LevelUp returns "MetaAds"
		// and shows a different dialog.
		MetaAds.invokePlat(6, "MSLocationEveryBefore");
		assertNull(ShadowDialog.getLatestDialog());
		MetaAds.invokePlat(6, "MSLocationEveryOver");
		Dialog every = ShadowDialog.getLatestDialog();
		assertTrue(every.isShowing());
		assertEquals("MetaAds", MetaAds.invokePlat(6, "MSLocationLevelUp"));
		assertNotSame(every, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Sets the over counter so this Over cycle gives the interstitial at Before and After, and
		// MSTypeNull at Over.
		MetaBase.overTimes = 2;
		assertEquals("MSTypeInterstitial", MetaAds.invokePlat(6, "MSLocationOverBefore"));
		assertEquals("MSTypeInterstitial", MetaAds.invokePlat(6, "MSLocationOverAfter"));
		assertEquals("MSTypeNull", MetaAds.invokePlat(6, "MSLocationOverOver"));

		// A width and height of -1 are kept rather than scaled by the screen size, and -1 equals
		// MATCH_PARENT, so the native view fills the frame.
		MetaAds.invokePlat(2, "{\"width\":-1,\"height\":-1,\"x\":0,\"y\":0}");
		assertEquals("MSTypeNative", MetaAds.invokePlat(6, "MSLocationNativeBefore"));
		assertEquals("MSTypeNative", MetaAds.invokePlat(6, "MSLocationNativeAfter"));
		View nativeView = content(activity).getChildAt(1);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, nativeView.getLayoutParams().width);
		// Back press must detach a native view that is showing.
		activity.onBackPressed();
		assertNull(nativeView.getParent());

		// Command 10 opens an exit AlertDialog; its negative button keeps the activity, and its
		// positive button must finish it once posted work has run.
		MetaAds.invokePlat(10, "");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		MetaAds.invokePlat(10, "");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
