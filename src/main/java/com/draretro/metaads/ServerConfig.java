/*
 * Reads named settings fetched from the server through MetaBase with the current activity. URLs
 * come from the "op_server" group, the whole "push_ctrl" group comes back as a map, and a native
 * switch comes from "op_ctrl".
 */
package com.draretro.metaads;

import android.content.Context;

import com.draretro.metabase.MetaBase;

import java.util.Map;

public class ServerConfig {
	public static String getMoreGamesUrl() {
		return MetaBase.getParamFromServer(MetaBase.getActivity(), "op_server", "moregames");
	}

	public static Map getPushControl(Context context) {
		return MetaBase.getParamsFromServer(context, "push_ctrl");
	}

	public static String getZipUrl() {
		return MetaBase.getParamFromServer(MetaBase.getActivity(), "op_server", "zip");
	}

	public static String getVersionUrl() {
		return MetaBase.getParamFromServer(MetaBase.getActivity(), "op_server", "version");
	}

	public static String getNativeUrl() {
		return MetaBase.getParamFromServer(MetaBase.getActivity(), "op_server", "native");
	}
	
	public static boolean hasNativeControl() {
		// A value above zero enables native control, and zero or below disables it.
		return MetaBase.getParamValueFromServer(MetaBase.getActivity(), "op_ctrl", "native") > 0;
	}
}
