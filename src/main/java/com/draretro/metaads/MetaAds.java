/*
 * Dispatches numbered commands from the game to the ad SDK and platform helpers through
 * invokePlat, and calls back into the game through a native method or MetaBase. A pause or
 * game-over ad slot runs as three calls in order. Before increments the slot counter, hides the
 * banner and decides whether an interstitial or native ad applies. After shows them using the same
 * counter, and Over hides the native ad, restores the banner and clears the settings that case 2
 * set from JSON.
 */
package com.draretro.metaads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.draretro.fun.SDK;
import com.draretro.fun.ads.AdBannerType;
import com.draretro.fun.ads.AdNativeType;
import com.draretro.metaads.platform.PlatformCommands;
import com.draretro.metabase.MetaBase;
import com.draretro.metabase.analysis.UserAnalysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main class controlling the flow of the advertising SDK.
 */

@SuppressLint("NewApi")
public class MetaAds {

	/**
	 * Per-slot settings from invokePlat case 2, which adLocationOver resets to these defaults.
	 */
	private static boolean CF_addNative = false;
	private static boolean CF_showBanner = true;
	private static boolean CF_OverShowBanner = true;

	/**
	 * Set by adLocationBefore and read by adLocationAfter and adLocationOver, so After must follow
	 * Before.
	 */
	private static boolean RUN_nativeLoaded = false;

	/**
	 * Native ad rectangle in pixels, or the raw -1 or 0 values passed through from case 2.
	 */
	private static int nativeWidth = 0;
	private static int nativeHeight = 0;
	private static int nativePointX = 0;
	private static int nativePointY = 0;

	/**
	 * Opens a link by its scheme. http and https go to a VIEW intent, and market links go to the
	 * Play Store app or, when that is off, to its web page; other schemes and empty input do
	 * nothing.
	 */
	private static void adAction(String actionURL) {
		if (!TextUtils.isEmpty(actionURL)) {
			if (actionURL.startsWith("http://")) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(actionURL));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				MetaBase.getActivity().startActivity(intent);
			} else if (actionURL.startsWith("https://")) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(actionURL));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				MetaBase.getActivity().startActivity(intent);
			} else if (actionURL.startsWith("market://")) {
				try {
					if (UserAnalysis.isGooglePlayEnable()) {
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse(actionURL));
						intent.setComponent(MetaBase
								.getActivity()
								.getPackageManager()
								.getLaunchIntentForPackage("com.android.vending")
								.getComponent());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						MetaBase.getActivity().startActivity(intent);
					} else {
						String cc = "";
						String prefix = "market://details?id=";
						if (actionURL.startsWith(prefix)) {
							cc = actionURL.substring(prefix.length());
						}
						if (!TextUtils.isEmpty(cc)) {
							Intent intent = new Intent(
									"android.intent.action.VIEW",
									Uri.parse("https://play.google.com/store/apps/details?id="
											+ cc));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							MetaBase.getActivity().startActivity(intent);
						}
					}
				} catch (Exception e) {
					// An exception from the store lookup or the activity start is only logged.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * With setTimes 3, times 3 shows the interstitial (type 1) and any loaded native ad. Times 4
	 * shows the native ad, plus the banner when the SDK allows both and CF_showBanner is set; with
	 * no native ad it shows just the banner. setTimes 0 disables the slot.
	 */
	private static String adLocationAfter(int times, int setTimes) {
		String event = "MSTypeNull";
		if (setTimes == 0) {
			event = "MSTypeNull";
		} else {
			if (times % setTimes == 0) {
				SDK.showGameAd(MetaBase.getActivity(), 1);
				if (RUN_nativeLoaded) {
					SDK.nativeAdShow(nativeWidth, nativeHeight, nativePointX,
							nativePointY);
				}
				if (RUN_nativeLoaded) {
					event = "MSTypeNative";
				} else {
					event = "MSTypeInterstitial";
				}
			} else {
				if (RUN_nativeLoaded) {
					SDK.nativeAdShow(nativeWidth, nativeHeight, nativePointX,
							nativePointY);
					if (SDK.getNativeWithBanner() && CF_showBanner) {
						SDK.showBanner(MetaBase.getActivity());
					}
					event = "MSTypeNative";
				} else {
					if (CF_showBanner) {
						SDK.showBanner(MetaBase.getActivity());
					}
					event = "MSTypeNull";
				}
			}
		}
		return event;
	}

	private static String adLocationBefore(int times, int setTimes) {
		String event = "MSTypeNull";
		if (setTimes == 0) {
			event = "MSTypeNull";
		} else {
			// Every enabled Before hides the banner, and After or Over may show it again.
			SDK.hideBanner(MetaBase.getActivity());

			if (times % setTimes == 0) {
				SDK.showGameAd(MetaBase.getActivity(), 0);
				// On an interstitial turn the native ad also needs SDK.getNativeWithNgs() to be
				// true.
				RUN_nativeLoaded = CF_addNative && SDK.getNativeLoaded()
						&& SDK.getNativeWithNgs();
				if (RUN_nativeLoaded) {
					event = "MSTypeNative";
				} else {
					event = "MSTypeInterstitial";
				}
			} else {
				RUN_nativeLoaded = CF_addNative && SDK.getNativeLoaded();
				if (RUN_nativeLoaded) {
					event = "MSTypeNative";
				} else {
					event = "MSTypeNull";
				}
			}
		}

		return event;
	}

	/**
	 * When the slot is disabled with setTimes 0, this only returns.
	 */
	private static String adLocationOver(int setTimes) {
		if (setTimes != 0) {
			if (RUN_nativeLoaded) {
				SDK.nativeAdHide();
			}

			if (CF_OverShowBanner) {
				SDK.showBanner(MetaBase.getActivity());
			} else {
				SDK.hideBanner(MetaBase.getActivity());
			}

			CF_showBanner = true;
			CF_OverShowBanner = true;

			nativeWidth = 0;
			nativeHeight = 0;
			nativePointX = 0;
			nativePointY = 0;
			CF_addNative = false;
		}
		return "MSTypeNull";
	}

	public static void initMeta() {
		SDK.onCreate(MetaBase.getActivity());
		SDK.showFullScreen(MetaBase.getActivity());
		SDK.adRequestBanner(MetaBase.getActivity(), AdBannerType.CENTER_BOTTOM);

		PlatformCommands.prepare();
	}

	/**
	 * The native type and colour are set before initMeta runs.
	 */
	public static void initMeta(AdNativeType nativeType, int color) {
		SDK.setNativeAdType(nativeType);
		SDK.setNativeBgColor(color);

		initMeta();
	}
	
	/**
	 * Implemented in a native library, and InvokeGameTask calls it when no Unity callback is
	 * registered.
	 */
	public static native String invokeGame(int type, String param);
	
	public static void invokeGameInMainLooper(int type, String param) {
		MetaBase.invokeGame(new InvokeGameTask(type, param));		
	}

	/**
	 * Returns an ad event name for case 6 slot locations, a query result for case 8, an empty
	 * string for unknown types, and "MetaAds" otherwise.
	 */
	public static String invokePlat(int type, String param) {
		PlatformCommands.prepare();
		switch (type) {
		case 1:
			invokeGameInMainLooper(1, "");
			break;

		case 2: {
			boolean b = false;
			try {
				// Expects JSON such as
				// {"showBanner":false,"x":0.1,"y":0.2,"width":0.5,"height":0.3}, with the
				// rectangle given as fractions of the screen.
				JSONObject jsonObject = new JSONObject(param);
				String key = "";

				key = "showBanner";
				if (jsonObject.has(key)) {
					CF_showBanner = jsonObject.getBoolean(key);
				}
				key = "overShowBanner";
				if (jsonObject.has(key)) {
					CF_OverShowBanner = jsonObject.getBoolean(key);
				}

				String keyWidth = "width";
				String keyHeight = "height";
				String keyPointX = "x";
				String keyPointY = "y";
				if (jsonObject.has(keyWidth) && jsonObject.has(keyHeight)
						&& jsonObject.has(keyPointX)
						&& jsonObject.has(keyPointY)) {

					double scaleX = jsonObject.getDouble(keyPointX);
					double scaleY = jsonObject.getDouble(keyPointY);
					double scaleW = jsonObject.getDouble(keyWidth);
					double scaleH = jsonObject.getDouble(keyHeight);
					DisplayMetrics dm = MetaBase.getActivity().getResources()
							.getDisplayMetrics();

					// Fractions scale by the screen size, so on 1080 by 1920 the example gives
					// width 540, height 576, x 108 and y 384. A width of -1 or 0 passes the raw
					// width and position through, while a height of -1 or 0 passes only the
					// height.
					nativeWidth = (int) (scaleW == -1 || scaleW == 0 ? scaleW
							: dm.widthPixels * scaleW);
					nativeHeight = (int) (scaleH == -1 || scaleH == 0 ? scaleH
							: dm.heightPixels * scaleH);
					nativePointX = (int) (scaleW == -1 || scaleW == 0 ? scaleX
							: dm.widthPixels * scaleX);
					nativePointY = (int) (scaleW == -1 || scaleW == 0 ? scaleY
							: dm.heightPixels * scaleY);
				}
				// If any of the four keys is absent, the rectangle kept from an earlier call
				// decides whether the native ad is enabled.
				b = (nativeWidth != 0) && (nativeHeight != 0);
			} catch (JSONException e) {
				b = false;
				e.printStackTrace();
			}
			CF_addNative = b;
		}
			break;

		case 3: {
			SDK.hideBanner(MetaBase.getActivity());
			break;
		}
		case 4: {
			SDK.showBanner(MetaBase.getActivity());
			break;
		}

		case 6:
			if (param.equalsIgnoreCase("MSLocationPauseBefore")) {
				// The pre-increment counts this Before call, and the After and Over cases read the
				// count without changing it.
				return adLocationBefore(++MetaBase.pauseTimes,
						MetaBase.setPauseTimes);
			} else if (param.equalsIgnoreCase("MSLocationPauseAfter")) {
				return adLocationAfter(MetaBase.pauseTimes,
						MetaBase.setPauseTimes);
			} else if (param.equalsIgnoreCase("MSLocationPauseOver")) {
				return adLocationOver(MetaBase.setPauseTimes);

			} else if (param.equalsIgnoreCase("MSLocationOverBefore")) {
				return adLocationBefore(++MetaBase.overTimes,
						MetaBase.setOverTimes);
			} else if (param.equalsIgnoreCase("MSLocationOverAfter")) {
				return adLocationAfter(MetaBase.overTimes, MetaBase.setOverTimes);
			} else if (param.equalsIgnoreCase("MSLocationOverOver")) {
				return adLocationOver(MetaBase.setOverTimes);

			} else if (param.equalsIgnoreCase("MSLocationNativeBefore")) {
				// Times 1 with setTimes 100 never reaches the interstitial branch, since 1 % 100
				// is 1, so these locations only show a native ad or banner.
				return adLocationBefore(1, 100);
			} else if (param.equalsIgnoreCase("MSLocationNativeAfter")) {
				return adLocationAfter(1, 100);
			} else if (param.equalsIgnoreCase("MSLocationNativeOver")) {
				return adLocationOver(100);

			} else if (param.equalsIgnoreCase("MSLocationEveryBefore")) {
				// Shows the type 0 game ad on every call, with no counter.
				SDK.showGameAd(MetaBase.getActivity(), 0);
			} else if (param.equalsIgnoreCase("MSLocationEveryOver")) {
				SDK.showGameAd(MetaBase.getActivity(), 1);
			} else {
				SDK.showGameAd(MetaBase.getActivity());
			}
			break;
		case 7:
			adAction(ServerConfig.getMoreGamesUrl());
			break;
		case 8:
			// A non-numeric param throws NumberFormatException out of invokePlat.
			return PlatformCommands.query(Integer.parseInt(param));

		case 9:
			PlatformCommands.perform(Integer.parseInt(param));
			break;
		case 10:
			SDK.exit(MetaBase.getActivity(), new ExitCallback());
			break;
		case 11:
			adAction("market://details?id=com.example.moregames");
			break;
		case 12:
			UserAnalysis.setSilentPushSwitch(MetaBase.getActivity(),
					param.equalsIgnoreCase("true"));
		default:
			return "";
		}

		return "MetaAds";
	}

	/**
	 * Forwards the back key press to the SDK.
	 */
	public static void onBackPressed() {
		SDK.onBackPressed();
	}

	/**
	 * Call this in onDestroy() of your Activity.
	 */
	public static void onDestroy(Activity activity) {
		SDK.onDestroy(activity);
	}

	/**
	 * Call this in onPause() of your Activity.
	 */
	public static void onPause(Activity activity) {
		SDK.onPause(activity);
	}

	/**
	 * Call this in onResume() of your Activity.
	 */
	public static void onResume(Activity activity) {
		SDK.onResume(activity);
	}
}
