/*
 * Starts GameActivity against the harness's served settings and checks what the start sets up: the
 * more-games link, interstitial intervals, the bottom banner, three loaded native ads and the
 * video adapters' reward limits.
 */
package com.draretro.fun;

import static com.draretro.fun.GameHarness.*;
import static org.junit.Assert.*;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draretro.fun.ads.AdSize;
import com.draretro.fun.ads.dialog.widget.AsyncImageView;
import com.draretro.metaads.ServerConfig;
import com.draretro.metabase.MetaBase;
import com.draretro.metavideo.MetaVideo;
import com.draretro.metavideo.common.mediation.U3Adapter;
import com.draretro.metavideo.common.mediation.VGAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: GameActivity against the served settings. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void startFetchesSettingsAddsBannerQueuesNativeAdsAndRegistersVideo() throws Exception {
		GameActivity activity = startGame();
		assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", ServerConfig.getMoreGamesUrl());
		// 2 and 3 come from settings op_ctrl pause and over, read by MetaBase after its fetch.
		assertEquals(2, MetaBase.setPauseTimes);
		assertEquals(3, MetaBase.setOverTimes);
		// The banner is the content view's first child, as SDK adds it with addContentView.
		View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		assertTrue(banner instanceof AsyncImageView);
		// Height is the third entry of AdSize's banner layout, and gravity matches
		// AdBannerType.CENTER_BOTTOM.
		assertEquals(AdSize.getBannerLayout()[2], params.height);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
		long loaded = ShadowLog.getLogsForTag("AdMgr").stream().filter(l -> l.msg.equals("FB: Load Success")).count();
		// Three successful loads fill the native ad queue.
		assertEquals(3, loaded);
		assertEquals("true", MetaVideo.invokePlat(512, ""));
		assertEquals(3, U3Adapter.instance.rewardLimit);
		assertEquals(2, VGAdapter.instance.rewardLimit);
	}
}
