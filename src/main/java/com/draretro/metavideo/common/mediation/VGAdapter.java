/*
 * Connects the Vungle SDK to VideoHelper. It is always registered because isIdsReady returns true,
 * and it offers only rewarded videos, since isVideoReady keeps the base value false.
 */
package com.draretro.metavideo.common.mediation;

import com.draretro.fun.SDK;
import com.draretro.metabase.MetaBase;
import com.draretro.metavideo.common.VideoHelper;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VGAdapter extends SimpleAdapter {

	public static VGAdapter instance = new VGAdapter();
	boolean isSetListener=false;
	private VGAdapter() {
		name = "vg";
		isSetListener = false;
	}

	public static boolean isIdsReady() {
		return true;
	}

	@Override
	public boolean isVideoRewardReady() {
		if (!isSetListener) {// 收到任一回调之前每次都重新设置监听
			VunglePub.getInstance().setEventListeners(new EventListener() {

				@Override
				public void onAdEnd(boolean wasSuccessfulView) {
					isSetListener = true;
				}

				@Override
				public void onAdPlayableChanged(boolean isAdPlayable) {
					isSetListener = true;
				}

				@Override
				public void onAdStart() {
					isSetListener = true;
				}

				@Override
				public void onAdUnavailable(String reason) {
					isSetListener = true;
				}

				@Override
				public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
					isSetListener = true;
					// Each onVideoView callback reports a completed watch to the game.
					VideoHelper.watchCompleted(true);
				}

			});
		}
		
		return SDK.canPlayVideo();
	}

	@Override
	public void showRewardVideo() {
		// The count rises before playback starts, so any play attempt uses up one of the shows
		// rewardLimit allows.
		rewardCount++;
		SDK.playVideo(MetaBase.getActivity());
	}

}
