/*
 * Loads one served image into two AsyncImageViews. The first must download it from the harness
 * server and write a cache file, and the second must have its drawable at once from that cache,
 * with no waiting.
 */
package com.draretro.fun.ads;

import static com.draretro.fun.GameHarness.await;
import static com.draretro.fun.GameHarness.serve;
import static org.junit.Assert.*;

import android.content.Context;

import com.draretro.fun.GameApplication;
import com.draretro.fun.ads.dialog.widget.AsyncImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageViewTest {
	@Test
	public void downloadsOnceThenShowsFromTheCache() throws Exception {
		serve();
		Context context = RuntimeEnvironment.getApplication();
		String url = "http://localhost:8765/banner.png";
		AsyncImageView first = new AsyncImageView(context);
		first.setImageUrl(context, url);
		// An empty queueMap means no download is still pending, so the cache file has been
		// written.
		await(() -> first.getDrawable() != null && GameApplication.queueMap.isEmpty());
		// The expected cache name is "img-" plus the hash of "img-" plus the hash of "banner.png".
		assertTrue(new File(GameApplication.BITMAPCACHE, "img-" + ("img-" + "banner.png".hashCode()).hashCode()).exists());
		AsyncImageView second = new AsyncImageView(context);
		second.setImageUrl(context, url);
		assertNotNull(second.getDrawable());
	}
}
