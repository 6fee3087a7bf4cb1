/*
 * Sends video commands to MetaVideo.invokePlat, with start running startGame and recording
 * MetaBase callbacks as "type:param" before each test. Saved meta_server_params preferences set
 * the ad_video and ad_reward settings for a test.
 */
package com.draretro.metavideo;

import static android.os.Looper.getMainLooper;
import static com.draretro.fun.GameHarness.startGame;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.draretro.fun.GameActivity;
import com.draretro.metabase.MetaBase;
import com.draretro.metaplatform.share.PlatformUtils;
import com.draretro.metavideo.common.mediation.U3Adapter;
import com.draretro.metavideo.common.mediation.VGAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The video commands the game sends to MetaVideo.invokePlat, with stubs/server's ad_video and ad_reward. */
@RunWith(RobolectricTestRunner.class)
public class MetaVideoTest {
	private final List<String> heard = new ArrayList<String>();
	private GameActivity activity;

	@Before
	public void start() throws Exception {
		activity = startGame();
		MetaBase.setUnityCallBack((type, param) -> heard.add(type + ":" + param));
	}

	@Test
	public void overCyclesPlayAVideoOnlyOnTheShowTimeTurn() {
		// Saves ad_video settings under meta_server_params; starting from overTimes 4, the first
		// Over cycle plays nothing and the next Before returns MSTypeVideo and resets the counter
		// to 0.
		PlatformUtils.savePref(activity, "meta_server_params", "{\"ad_video\": {\"exe\": \"1\", \"show_time\": \"2, 5\"}}");
		MetaBase.overTimes = 4;
		assertEquals("", MetaVideo.invokePlat(6, "MSLocationOverBefore"));
		assertEquals("", MetaVideo.invokePlat(6, "MSLocationOverAfter"));
		assertEquals("", MetaVideo.invokePlat(6, "MSLocationOverOver"));
		assertEquals("MSTypeVideo", MetaVideo.invokePlat(6, "MSLocationOverBefore"));
		assertEquals(0, MetaBase.overTimes);
		assertEquals("MSTypeNull", MetaVideo.invokePlat(6, "MSLocationOverAfter"));
		assertEquals("MSTypeNull", MetaVideo.invokePlat(6, "MSLocationOverOver"));
		assertEquals("", MetaVideo.invokePlat(6, "MSLocationOverBefore"));
		// The finished video is reported as callback 514 with "true", delivered through the
		// looper.
		shadowOf(getMainLooper()).idle();
		assertEquals("[514:true]", heard.toString());
	}

	@Test
	public void rewardVideosKeepToEachLimitThenPlayTheDefault() {
		// Command 512 says whether a reward video can play; six 513 calls are split three and
		// three between the U3 and VG adapters, each giving one callback after idle.
		assertEquals("true", MetaVideo.invokePlat(512, ""));
		for (int i = 0; i < 6; i++) {
			assertEquals("MetaVideo", MetaVideo.invokePlat(513, ""));
		}
		assertEquals(3, U3Adapter.instance.rewardCount);
		assertEquals(3, VGAdapter.instance.rewardCount);
		shadowOf(getMainLooper()).idle();
		assertEquals(6, heard.size());
		// Setting ad_reward exe to off in the saved params turns the 512 answer to "false".
		PlatformUtils.savePref(activity, "meta_server_params", "{\"ad_reward\": {\"exe\": \"off\"}}");
		assertEquals("false", MetaVideo.invokePlat(512, ""));
	}
}
