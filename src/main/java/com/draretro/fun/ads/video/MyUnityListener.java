/*
 * Receives Unity Ads video callbacks, logging fetch and close events and granting a reward when a
 * video completes while VideoState.rewardPending is set.
 */
package com.draretro.fun.ads.video;

import android.app.Activity;

import com.unity3d.ads.android.IUnityAdsListener;

import app.ads.Logger;
import app.ads.UnityVideo;
import app.ads.VideoState;

public class MyUnityListener implements IUnityAdsListener {

	private Activity mActivity;
	
	public MyUnityListener(Activity context) {
		mActivity = context;
	}
	
	@Override
	public void onFetchCompleted() {
		Logger.log("U3: Load Success!", "VideoAD");
	}

	@Override
	public void onFetchFailed() {
		Logger.log("U3: Load Error!", "VideoAD");
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		Logger.log("U3: Close", "VideoAD");
	}

	@Override
	public void onVideoStarted() {
		
	}

	@Override
	public void onVideoCompleted(String itemKey, boolean skipped) {
		// The skipped flag is not checked, and the pending flag is cleared either way, so each
		// pending request rewards at most once.
		if (UnityVideo.rewardListener != null && VideoState.rewardPending) {
			UnityVideo.rewardListener.reward(mActivity);
		} 
		VideoState.rewardPending = false;
	}
	
}
