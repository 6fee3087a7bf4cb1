package com.draretro.fun;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the bitmap cache folder and the image downloads in flight, for AsyncImageView.
 */
public class GameApplication extends BaseApplication {

	public static Map<String, Boolean> queueMap = new ConcurrentHashMap<String, Boolean>();
	public static String BITMAPCACHE = null;

	@Override
	public void onCreate() {
		// super runs first, so getInstance works. BITMAPCACHE stays null until this line has run.
		super.onCreate();
		File cache = new File(getCacheDir(), "bitmap");
		cache.mkdirs();
		BITMAPCACHE = cache.getPath();
	}
}
