/*
 * When run, passes a type and parameter to the game, using MetaBase's Unity callback if one is set
 * and the native MetaAds.invokeGame otherwise.
 */
package com.draretro.metaads;

import com.draretro.metabase.MetaBase;

final class InvokeGameTask implements Runnable {
	final int type;
	final String param;

	InvokeGameTask(int aType, String aParam) {
		type = aType;
		param = aParam;
	}

	@Override
	public void run() {
		if (MetaBase.getUnityCallBack() != null) {
			MetaBase.getUnityCallBack().invokeGame(type, param);
		} else {
			MetaAds.invokeGame(type, param);
		}
	}
}
