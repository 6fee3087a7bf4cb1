/*
 * Wraps Unity Ads for VideoHelper. The product id comes from the game parameter PRODUCT_ID_U3,
 * replaced by the server's "ad_ids" entry "unity" when that entry is non-empty. With an id, the
 * constructor starts Unity Ads and listens for results. The static instance is built when the
 * class is first initialised, which a call to isIdsReady also causes, so the SDK starts at that
 * point.
 */
package com.draretro.metavideo.common.mediation;

import android.text.TextUtils;

import com.draretro.metabase.MetaBase;
import com.draretro.metavideo.common.VideoHelper;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import java.util.Map;

/**
 * UnityAd视频广告代码
 * 
 */
public class U3Adapter extends SimpleAdapter {

	public static U3Adapter instance = new U3Adapter();
	/**
	 * Set from the last onVideoCompleted and reported on onHide; it is reset before each show so
	 * an older result is not reused.
	 */
	boolean isCompleted=false;
	private U3Adapter() {
		String productId = "";
		try {
			productId = MetaBase.getParamFromGame(MetaBase.getActivity(),"PRODUCT_ID_U3");
		} catch (Exception e) {
		}

		// 尝试从云端获取id
		Map<String, String> params = MetaBase.getParamsFromServer(MetaBase.getActivity(), "ad_ids");
		if (params != null && params.size() > 0) {
			if (!TextUtils.isEmpty(params.get("unity"))) {
				// 云获
				productId = params.get("unity");
			}
		}

		// Without an id, the name stays empty and Unity Ads is not started.
		if (!TextUtils.isEmpty(productId)) {
			name = "u3";
			this.isCompleted=false;
			UnityAds.init(MetaBase.getActivity(), productId,
					new IUnityAdsListener() {
						@Override
						public void onHide() {
							// 在广告被用户关闭之后调用
							VideoHelper.watchCompleted(isCompleted);
						}

						@Override
						public void onFetchCompleted() {
							// UnityAds拿到视频后调用
						}

						@Override
						public void onFetchFailed() {
							// 当UnityAds没有拿到视频时调用
						}

						@Override
						public void onVideoStarted() {
							// 视频开始播放后调用
						}

						@Override
						public void onVideoCompleted(String itemKey, boolean skip) {
							// 如果 skip 为 true，播放就被跳过
							isCompleted = !skip;
						}

						@Override
						public void onShow() {
						}
					});
			UnityAds.changeActivity(MetaBase.getActivity());
		}
	}

	/**
	 * Repeats the constructor's id lookup without starting the SDK.
	 */
	public static boolean isIdsReady() {
		String productId = "";
		try {
			productId = MetaBase.getParamFromGame(MetaBase.getActivity(),"PRODUCT_ID_U3");
		} catch (Exception e) {
		}

		// 尝试从云端获取id
		Map<String, String> params = MetaBase.getParamsFromServer(MetaBase.getActivity(), "ad_ids");
		if (params != null && params.size() > 0) {
			if (!TextUtils.isEmpty(params.get("unity"))) {
				// 云获
				productId = params.get("unity");
			}
		}

		return !TextUtils.isEmpty(productId);
	}

	@Override
	public boolean isVideoReady() {
		return UnityAds.canShow();
	}
	@Override
	public boolean isVideoRewardReady() {
		return UnityAds.canShow();
	}

	@Override
	public void showVideo() {
		this.isCompleted=false;
		UnityAds.setZone("defaultZone");
		UnityAds.show();
	}

	@Override
	public void showRewardVideo() {
		rewardCount++;
		this.isCompleted=false;
		// Rewarded and plain videos differ only in the zone and in the count that isRewardCanShow
		// compares with rewardLimit.
		UnityAds.setZone("rewardedVideoZone");
		UnityAds.show();
	}

	@Override
	public void onResume() {
		UnityAds.changeActivity(MetaBase.getActivity());
	}

}
