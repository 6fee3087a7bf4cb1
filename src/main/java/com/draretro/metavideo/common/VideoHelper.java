/*
 * Static front for video ads. onCreate registers the Unity and Vungle adapters whose ids are
 * available, in a map keyed by adapter name, and the readiness and show calls walk that map in
 * HashMap order. The server parameter groups "ad_video" and "ad_reward" gate these calls through
 * their "exe" switch. watchCompleted passes the watch result to the game as "true" or "false".
 */
package com.draretro.metavideo.common;

import android.text.TextUtils;

import com.draretro.metabase.MetaBase;
import com.draretro.metavideo.MetaVideo;
import com.draretro.metavideo.common.mediation.SimpleAdapter;
import com.draretro.metavideo.common.mediation.U3Adapter;
import com.draretro.metavideo.common.mediation.VGAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VideoHelper {
	private static int show_time=0;
	private static String[] showArray=null;


	
	/**
	 * Example: "3" gives 3, "on" or "TRUE" gives 1, and null, empty or other text gives 0.
	 */
	public static int getIntValue(String value) {
		int exe=0;
		if (!TextUtils.isEmpty(value)) {
			try {
				exe=Integer.parseInt(value);
			} catch (NumberFormatException e) {
				if (value.equalsIgnoreCase("true")||value.equalsIgnoreCase("on")) {
					exe=1;
				}
			}			
		}
		return exe;
	}
	
	public static boolean getShowVideo(){
		// Counted on every call, including ones that return false, so list entry N matches exactly
		// the Nth call.
		show_time++;
	
		// Fetched until a non-empty show_time is found and then kept, so later server changes are
		// not read.
		if (showArray==null) {
			Map<String, String> params = MetaBase.getParamsFromServer(MetaBase.getActivity(), "ad_video");
			String st = params.get("show_time");
			
			if (!TextUtils.isEmpty(st)) {
				// "show_time" is a comma list of call counts, e.g. "2,5" allows a video only on
				// the 2nd and 5th call. Entries are trimmed, so "2, 5" reads the same.
				showArray=st.split(",");
			}
		}
	
	
		if (showArray!=null) {
			boolean canShow=false;
			for (int i = 0; i < showArray.length; i++) {
				if (Integer.parseInt(showArray[i].trim())==show_time) {
					canShow=true;
					break;
				}
			}	
				// Both a matching count and an adapter with a ready video are required.
				return canShow&&isVideoReady();
		}else {
			return false;
		}
	}


	// ads
	private static String defaultAdapter = "";	
	private static Map adAdapterMap = new HashMap<String, SimpleAdapter>();

	public static boolean isVideoReady() {
		boolean ret = false;
		Map<String, String> params = MetaBase.getParamsFromServer(MetaBase.getActivity(), "ad_video");
		if (params != null && params.size() > 0) {
			if (getIntValue(params.get("exe")) != 0) {
				Iterator iter = adAdapterMap.values().iterator();
				while (iter.hasNext()) {
					SimpleAdapter item = (SimpleAdapter) iter.next();
					if (item.isVideoReady()) {
						ret = true;
						break;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Besides answering, this stores the "default" adapter name and sets each adapter's
	 * rewardLimit from the entry named after it. For example, "u3":"2" allows two rewarded shows,
	 * so showRewardVideo relies on this having run.
	 */
	public static boolean isVideoRewardReady() {
		boolean ret = false;
		Map<String, String> params = MetaBase.getParamsFromServer(MetaBase.getActivity(), "ad_reward");
		if (params != null && params.size() > 0) {
			if (getIntValue(params.get("exe")) != 0) {
				defaultAdapter = params.get("default");
				Iterator iter = adAdapterMap.values().iterator();
				while (iter.hasNext()) {
					SimpleAdapter item = (SimpleAdapter) iter.next();
					item.rewardLimit = getIntValue(params.get(item.getName()));
				}
				
				iter = adAdapterMap.values().iterator();
				while (iter.hasNext()) {
					SimpleAdapter item = (SimpleAdapter) iter.next();
					if (item.isVideoRewardReady()) {
						ret = true;
						break;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Until this runs the map is empty and every other call here finds no adapter. Adapters whose
	 * isIdsReady is false are never added.
	 */
	public static void onCreate() {
		if (U3Adapter.isIdsReady()) {
			adAdapterMap.put(U3Adapter.instance.getName(), U3Adapter.instance);			
		}
		if (VGAdapter.isIdsReady()) {
			adAdapterMap.put(VGAdapter.instance.getName(), VGAdapter.instance);			
		}		
	}

	public static void onPause() {
		Iterator iter = adAdapterMap.values().iterator();
		while (iter.hasNext()) {
			SimpleAdapter item = (SimpleAdapter) iter.next();
			item.onPause();
		}
	}

	public static void onResume() {
		Iterator iter = adAdapterMap.values().iterator();
		while (iter.hasNext()) {
			SimpleAdapter item = (SimpleAdapter) iter.next();
			item.onResume();
		}
	}

	/**
	 * Picks the first ready adapter still under its limit, then the default adapter if it is
	 * ready, then any ready adapter. For example, u3 with limit 2 falls through to the default
	 * after two shows.
	 */
	public static void showRewardVideo() {
		Iterator iter = adAdapterMap.values().iterator();
		while (iter.hasNext()) {
			SimpleAdapter item = (SimpleAdapter) iter.next();
			if (item.isVideoRewardReady() && item.isRewardCanShow()) {
				item.showRewardVideo();
				return;
			}
		}
		
		SimpleAdapter item = (SimpleAdapter) adAdapterMap.get(defaultAdapter);
		if (item!=null&&item.isVideoRewardReady()) {
			item.showRewardVideo();
		} else {
			iter = adAdapterMap.values().iterator();
			while (iter.hasNext()) {
				item = (SimpleAdapter) iter.next();
				if (item.isVideoRewardReady()) {
					item.showRewardVideo();
					break;
				}
			}			
		}
	}

	public static void showVideo() {
		Iterator iter = adAdapterMap.values().iterator();
		while (iter.hasNext()) {
			SimpleAdapter item = (SimpleAdapter) iter.next();
			if (item.isVideoReady()) {
				item.showVideo();
				break;
			}
		}
	}

	public static void watchCompleted(boolean success) {
		// 通知游戏视频观看结果
		MetaVideo.invokeGameInMainLooper(514,
				success ? "true" : "false");
	}

}
