package com.draretro.metabase;

/**
 * The game's callback when it runs on Unity; it takes the place of the native invokeGame.
 */
public interface UnityCallBack {
	/**
	 * Set through MetaBase.setUnityCallBack. It is null until the game sets one.
	 */
	void invokeGame(int type, String param);
}
