/*
 * Receives Vungle ad events, logging load and close outcomes, and when an ad ends with a reward
 * pending, passes VungleVideo's stored activity to its reward listener.
 */
package com.draretro.fun.ads.video;

import com.vungle.publisher.EventListener;

import app.ads.VungleVideo;
import app.ads.VideoState;
import app.ads.Logger;

public class MyVungleListener implements EventListener {

	@Override
	public void onAdEnd(boolean wasSuccessfulView) {
		// wasSuccessfulView is ignored, so rewardPending alone decides, and it is cleared
		// afterwards either way.
		if (VungleVideo.getInstance().rewardListener != null && VideoState.rewardPending) {
			Logger.log("VG: Close:Reward", "VideoAD");
			VungleVideo.getInstance().rewardListener.reward(VungleVideo.getInstance().activity);
		} else {
			Logger.log("VG: Close", "VideoAD");
		}
		VideoState.rewardPending = false;
	}

	@Override
	public void onAdPlayableChanged(boolean isAdPlayable) {
		// Only a change to playable is logged.
		if (isAdPlayable) {
			Logger.log("VG: Load Success!", "VideoAD");
		}
	}

	@Override
	public void onAdStart() {
		
	}

	@Override
	public void onAdUnavailable(String reason) {
		Logger.log("AL: Load Error Code=" + reason, "VideoAD");
	}

	@Override
	public void onVideoView(boolean isCompletedView,
			int watchedMillis, int videoDurationMillis) {
		
	}
	
}
