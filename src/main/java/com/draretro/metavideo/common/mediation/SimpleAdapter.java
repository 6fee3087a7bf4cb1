/*
 * Base adapter whose defaults are never ready and show nothing; subclasses override these, while
 * name and rewardCount against rewardLimit feed VideoHelper's choice.
 */
package com.draretro.metavideo.common.mediation;

public class SimpleAdapter {
	public String name="";
	public int rewardLimit=0;
	public int rewardCount=0;
	public boolean isRewardCanShow(){
		return rewardCount<rewardLimit;
	}
	public String getName() {
		return name;
	}
	public void showVideo() {
		
	}
	public boolean isVideoReady() {
		return false;
	}
	public boolean isVideoRewardReady() {
		return false;
	}
	public void showRewardVideo() {
		
	}
	public void onResume() {
		
	}
	public void onPause() {
		
	}
}
