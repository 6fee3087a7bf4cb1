/*
 * Checks that a video played through SDK.playVideo or UnityVideo.play pays the reward listener
 * once, and that a later end event pays nothing more.
 */
package app.ads;

import static com.draretro.fun.GameHarness.startGame;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.draretro.fun.GameActivity;
import com.draretro.fun.SDK;
import com.draretro.fun.ads.video.MyUnityListener;
import com.draretro.fun.ads.video.MyVungleListener;
import com.draretro.metabase.MetaBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The game's reward for a video played through SDK.playVideo. */
@RunWith(RobolectricTestRunner.class)
public class VideoRewardTest {
	@Test
	public void aPlayedVideoPaysItsRewardOnceAndAnUnaskedEndNone() throws Exception {
		GameActivity activity = startGame();
		MetaBase.setUnityCallBack((type, param) -> { });
		List<Activity> paid = new ArrayList<Activity>();
		VungleVideo.getInstance().rewardListener = paid::add;
		UnityVideo.rewardListener = paid::add;
		SDK.playVideo(activity);
		// The reward is paid by the time playVideo returns, to the activity that played it.
		assertEquals(List.of(activity), paid);
		// A second end event finds no reward pending, so the count stays at one.
		new MyVungleListener().onAdEnd(true);
		assertEquals(1, paid.size());

		UnityVideo.play(activity);
		assertEquals(2, paid.size());
		// Likewise, a completion after Unity's paid play adds nothing.
		new MyUnityListener(activity).onVideoCompleted("rewardedVideoZone", false);
		assertEquals(2, paid.size());
	}
}
