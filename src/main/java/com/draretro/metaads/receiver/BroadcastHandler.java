package com.draretro.metaads.receiver;

import android.content.Context;

import com.draretro.metaads.ServerConfig;
import com.draretro.metabase.analysis.UserAnalysis;
import com.draretro.metavideo.common.VideoHelper;
import com.draretro.metaplatform.share.PlatformUtils;

import java.util.Map;

/**
 * Schedules the push notice of settings push_ctrl, unless it is off or the player silenced it.
 */
public class BroadcastHandler {
	/**
	 * Every value in the map must be a String or null, or the casts throw.
	 */
	public static void handle(Context context) {
		Map push = ServerConfig.getPushControl(context);
		// The notice needs exe to read as a nonzero int and pushes not silenced by the player.
		if (VideoHelper.getIntValue((String) push.get("exe")) != 0
				&& !UserAnalysis.getSilentPushSwitch(context)) {
			// On the application context, since a receiver's context is gone once it returns.
			PlatformUtils.scheduleNotice(context.getApplicationContext(), "push",
					(String) push.get("msg"), VideoHelper.getIntValue((String) push.get("time")), 1);
		}
	}
}
