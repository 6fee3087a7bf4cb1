/*
 * Checks NativeAdManager's queue of Facebook native ads, which refills as it is polled and stops
 * after repeated load failures, and its image cache keyed by URL hash.
 */
package app.ads;

import static com.draretro.fun.GameHarness.await;
import static com.draretro.fun.GameHarness.serve;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** The Facebook native ad queue and its image cache. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void queueHoldsThreeRefillsWhenPolledStopsAfterFiveFailuresAndResumesOnTheNextPoll() {
		NativeAdManager manager = new NativeAdManager();
		manager.init(activity);
		// Four polls succeeding shows the queue refills while it is drained.
		for (int i = 0; i < 4; i++) {
			assertNotNull(manager.pollAd());
		}
		// An empty placement id makes each load fail, yet this poll still gets an ad already
		// queued, and five failures end up logged.
		AdConfig.placementId = "";
		assertNotNull(manager.pollAd());
		assertEquals(5, ShadowLog.getLogsForTag("AdMgr").stream().filter(l -> l.msg.startsWith("FB: Load Failed")).count());
		for (int i = 0; i < 2; i++) {
			assertNotNull(manager.pollAd());
		}
		// With the id restored, the first poll finds the queue empty but restarts loading, so the
		// next poll succeeds.
		AdConfig.placementId = "fun_native";
		assertNull(manager.pollAd());
		assertNotNull(manager.pollAd());
	}

	@Test
	public void imagesAreCachedByUrlHashAndShownFromTheCacheOrAfterADownload() throws Exception {
		serve();
		new NativeAdManager().init(activity);
		String cover = "http://localhost:8765/cover.png";
		// Cached images live under adCache, named by the URL's hashCode.
		File cached = new File(activity.getCacheDir(), "adCache/" + cover.hashCode());
		await(() -> cached.length() == new File("stubs/server/cover.png").length());
		ImageView fromCache = new ImageView(activity);
		// A cached URL sets a BitmapDrawable background at once; an uncached one only after its
		// download, hence the await.
		NativeAdManager.getInstance().loadBackground(activity, fromCache, cover);
		assertTrue(fromCache.getBackground() instanceof BitmapDrawable);
		ImageView downloaded = new ImageView(activity);
		NativeAdManager.getInstance().loadBackground(activity, downloaded, "http://localhost:8765/ngs.png");
		await(() -> downloaded.getBackground() instanceof BitmapDrawable);
	}
}
