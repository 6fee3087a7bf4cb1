package com.draretro.fun;

import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application that the ad layer reaches statically, with one pool for its background work.
 */
public class BaseApplication extends Application {

	/**
	 * Set in onCreate. It is null until the application has been created.
	 */
	private static BaseApplication instance = null;
	/**
	 * Idle threads are reused and new ones made as needed. Nothing here shuts the pool down.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void submit(Runnable task) {
		executor.submit(task);
	}
}
