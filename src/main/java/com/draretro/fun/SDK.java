package com.draretro.fun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draretro.fun.ads.AdBannerType;
import com.draretro.fun.ads.AdNativeType;
import com.draretro.fun.ads.AdSize;
import com.draretro.fun.ads.dialog.widget.AsyncImageView;
import com.draretro.metabase.MetaBase;
import com.draretro.metaplatform.share.PlatformUtils;
import com.facebook.ads.NativeAd;

import app.ads.AdConfig;
import app.ads.Logger;
import app.ads.NativeAdManager;
import app.ads.UnityVideo;
import app.ads.VungleVideo;

/**
 * The ads MetaAds drives: the house banner and interstitial (settings ad_house), the Facebook
 * native ad, the exit dialog and video. Views change on the UI thread, whatever thread the game
 * calls from.
 */
public class SDK {

	private static AdNativeType nativeAdType = AdNativeType.COVER;
	private static int nativeBgColor = Color.WHITE;
	/**
	 * Null until adRequestBanner runs. showBanner and hideBanner need it set first.
	 */
	private static AsyncImageView banner = null;
	private static Dialog gameAd = null;
	private static Dialog exitDialog = null;
	private static NativeAd nativeAd = null;
	private static FrameLayout nativeView = null;

	public static void onCreate(Activity activity) {
		AdSize.init(activity);
		NativeAdManager.getInstance().init(activity.getApplicationContext());
		VungleVideo.getInstance().init(activity);
		UnityVideo.init(activity);
	}

	public static void showFullScreen(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * A tap on a house ad opens settings ad_house link.
	 */
	private static View.OnClickListener houseAdClick(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String link = MetaBase.getParamFromServer(activity, "ad_house", "link");
				if (!TextUtils.isEmpty(link)) {
					PlatformUtils.openUrl(activity, link);
				}
			}
		};
	}

	public static void adRequestBanner(Activity activity, AdBannerType type) {
		int[] layout = AdSize.getBannerLayout();
		// Each call adds another view and replaces this reference. Views added earlier stay in the
		// layout.
		banner = new AsyncImageView(activity);
		banner.setOnClickListener(houseAdClick(activity));
		banner.setImageUrl(activity, MetaBase.getParamFromServer(activity, "ad_house", "banner"));
		// The constructor takes width, height and gravity, so layout[1] is the width and layout[2]
		// the height.
		activity.addContentView(banner, new FrameLayout.LayoutParams(layout[1], layout[2], type.gravity));
		Logger.log("Banner added", "SDK");
	}

	/**
	 * Shows the banner, with the image of the settings fetched since it was added.
	 */
	public static void showBanner(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The URL is read again here, so settings fetched after the banner was added take
				// effect.
				banner.setImageUrl(activity, MetaBase.getParamFromServer(activity, "ad_house", "banner"));
				banner.setVisibility(View.VISIBLE);
			}
		});
	}

	public static void hideBanner(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				banner.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 0 prepares the house interstitial, 1 shows the one prepared.
	 */
	public static void showGameAd(final Activity activity, final int step) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (step == 0) {
					prepareGameAd(activity);
				} else if (gameAd != null) {
					gameAd.show();
				}
			}
		});
	}

	public static void showGameAd(Activity activity) {
		// runOnUiThread keeps the two calls in order, so step 1 sees the dialog that step 0 made.
		showGameAd(activity, 0);
		showGameAd(activity, 1);
	}

	private static void prepareGameAd(Activity activity) {
		AsyncImageView image = new AsyncImageView(activity);
		image.setImageUrl(activity, MetaBase.getParamFromServer(activity, "ad_house", "ngs"));
		image.setOnClickListener(houseAdClick(activity));
		Button close = new Button(activity);
		close.setText("Close");
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(image);
		layout.addView(close);
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Replaces any earlier dialog without dismissing it.
		gameAd = dialog;
	}

	/**
	 * Takes a queued native ad when none is held; true when one is held.
	 */
	public static boolean getNativeLoaded() {
		// Polls only when no ad is held, so repeated calls keep the same ad until nativeAdHide
		// drops it.
		if (nativeAd == null) {
			nativeAd = NativeAdManager.getInstance().pollAd();
		}
		return nativeAd != null;
	}

	/**
	 * Shows the held native ad in a w x h view at x, y (-1 fills the screen): its cover or icon,
	 * and the AdChoices icon at the top right.
	 */
	public static void nativeAdShow(final int w, final int h, final int x, final int y) {
		final Activity activity = MetaBase.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only one native view exists at a time. A call while one is shown, or with no ad
				// held, does nothing.
				if (nativeAd == null || nativeView != null) {
					return;
				}
				NativeAdManager manager = NativeAdManager.getInstance();
				nativeView = new FrameLayout(activity);
				nativeView.setBackgroundColor(nativeBgColor);
				ImageView image = new ImageView(activity);
				// ICON uses the ad's icon. Every other type uses its cover image.
				manager.loadBackground(activity, image, (nativeAdType == AdNativeType.ICON
						? nativeAd.getAdIcon() : nativeAd.getAdCoverImage()).getUrl());
				nativeView.addView(image);
				ImageView adChoices = new ImageView(activity);
				manager.loadBackground(activity, adChoices, nativeAd.getAdChoicesIcon().getUrl());
				// 16 times the density, truncated: 32 at 2.0 and 24 at 1.5.
				int size = (int) (16 * AdSize.getDensity());
				nativeView.addView(adChoices, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
				// Registered on the whole view, so taps anywhere on it count for the ad.
				nativeAd.registerViewForInteraction(nativeView);
				// A w or h of -1 is MATCH_PARENT. x and y are margins from the top left.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
				params.leftMargin = x;
				params.topMargin = y;
				activity.addContentView(nativeView, params);
			}
		});
	}

	/**
	 * Removes the native view and drops its ad, so the next turn takes a new one.
	 */
	public static void nativeAdHide() {
		// Cleared at once, on the calling thread, so getNativeLoaded polls a new ad even before
		// the view is gone.
		nativeAd = null;
		MetaBase.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A second hide, or a hide before any show, does nothing.
				if (nativeView != null) {
					((ViewGroup) nativeView.getParent()).removeView(nativeView);
					nativeView = null;
				}
			}
		});
	}

	public static void setNativeAdType(AdNativeType type) {
		nativeAdType = type;
	}

	public static void setNativeBgColor(int color) {
		nativeBgColor = color;
	}

	public static boolean getNativeWithNgs() {
		return AdConfig.nativeWithNgs;
	}

	public static boolean getNativeWithBanner() {
		return AdConfig.nativeWithBanner;
	}

	/**
	 * Asks the player; Exit runs the callback, Cancel only closes the dialog.
	 */
	public static void exit(final Activity activity, final Runnable callback) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Kept so that onDestroy can dismiss it along with the activity.
				exitDialog = new AlertDialog.Builder(activity).setMessage("Exit the game?")
						.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.run();
							}
						}).setNegativeButton("Cancel", null).show();
			}
		});
	}

	public static boolean canPlayVideo() {
		// Checks the networks in the same order playVideo uses.
		return VungleVideo.getInstance().isReady() || UnityVideo.isReady();
	}

	/**
	 * Plays Vungle's video when it is ready, else Unity's.
	 */
	public static void playVideo(Activity activity) {
		// With neither network ready, nothing plays and no reward is set pending.
		if (VungleVideo.getInstance().isReady()) {
			VungleVideo.getInstance().play(activity);
		} else if (UnityVideo.isReady()) {
			UnityVideo.play(activity);
		}
	}

	public static void onBackPressed() {
		// Back only hides a shown native view; otherwise nothing happens.
		if (nativeView != null) {
			nativeAdHide();
		}
	}

	public static void onPause(Activity activity) {
		VungleVideo.getInstance().onPause();
	}

	public static void onResume(Activity activity) {
		VungleVideo.getInstance().onResume();
	}

	/**
	 * Dismisses the SDK's dialogs; the interstitial is prepared anew for the next activity.
	 */
	public static void onDestroy(Activity activity) {
		if (gameAd != null) {
			gameAd.dismiss();
			// Nulled so that step 1 does nothing until step 0 prepares a dialog for the new
			// activity.
			gameAd = null;
		}
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
	}
}
