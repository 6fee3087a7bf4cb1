/*
 * Runs MetaBase.initMeta first, which keeps the activity and reads saved settings, then starts
 * MetaAds and MetaVideo, and forwards the lifecycle and back key to them.
 */
package com.draretro.fun;

import android.app.Activity;
import android.os.Bundle;

import com.draretro.metaads.MetaAds;
import com.draretro.metabase.MetaBase;
import com.draretro.metavideo.MetaVideo;

/**
 * The game's activity: starts the ad layer and forwards the lifecycle and back key to it.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MetaBase.initMeta(this);
		MetaAds.initMeta();
		MetaVideo.initMeta();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MetaAds.onPause(this);
		MetaVideo.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MetaAds.onResume(this);
		MetaVideo.onResume();
	}

	@Override
	protected void onDestroy() {
		// MetaAds is torn down before super.onDestroy runs.
		MetaAds.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the key never finishes the activity by itself.
		MetaAds.onBackPressed();
	}
}
