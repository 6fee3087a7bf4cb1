package com.draretro.fun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.draretro.metaads.ServerConfig;
import com.draretro.metabase.MetaBase;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.ads.MarketInfo;

/** Serves stubs/server on the manifest's port and starts the game against it, as a device would. */
public class GameHarness {
	/**
	 * One server per test JVM, shared by every test class; serve() starts it only on the first
	 * call and never stops it.
	 */
	private static HttpServer server = null;

	public static void serve() throws Exception {
		if (server == null) {
			// Every served URL in these tests is on localhost:8765. A backlog of 0 leaves the
			// queue length to the system default.
			server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
			server.createContext("/", exchange -> {
				// The path is relative to the working directory, so tests must run where
				// stubs/server resolves.
				File file = new File("stubs/server" + exchange.getRequestURI().getPath());
				byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
				// A length of -1 sends no body, while 0 would mean chunked output of unknown
				// length. A missing file gets 404; an empty existing file gets 200 with no body.
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}
	}

	/** Launches GameActivity and waits until the served settings are read, intervals last. */
	public static GameActivity startGame() throws Exception {
		serve();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Waits on both values so a test can rely on the intervals as well as the URL.
		await(() -> ServerConfig.getMoreGamesUrl() != null && MetaBase.setOverTimes != 0);
		return activity;
	}

	/** Runs the main looper's posted work until the condition holds; fails after 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms is 10 s. A condition already true returns without idling.
		// The sleep lets background threads work, and idle runs what they posted to the main
		// looper.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Installs the Play Store with a launcher, or not, and lets MarketInfo look again. */
	public static void playStore(boolean installed) throws Exception {
		// Passing false removes nothing, so a store added earlier stays installed; only MarketInfo
		// is rebuilt.
		if (installed) {
			ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
			ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
			pm.addActivityIfNotPresent(store);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(store, filter);
		}
		// Replaces the singleton in MarketInfo$Holder.instance by reflection. Renaming that class
		// or field breaks this at run time, not at compile time.
		Constructor<MarketInfo> create = MarketInfo.class.getDeclaredConstructor();
		create.setAccessible(true);
		Field holder = Class.forName("app.ads.MarketInfo$Holder").getDeclaredField("instance");
		holder.setAccessible(true);
		holder.set(null, create.newInstance());
	}
}
