// Stand-in for the Unity Ads SDK, which is not to be had here: only what the game calls.
// Every listener that init is handed hears the fetch and each show, played through at once.
package com.unity3d.ads.android;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {
    private static final List<IUnityAdsListener> listeners = new ArrayList<IUnityAdsListener>();
    private static String gameId = null;
    private static String zone = null;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.gameId = gameId;
        listeners.add(listener);
        if (canShow()) {
            listener.onFetchCompleted();
        } else {
            listener.onFetchFailed();
        }
    }

    public static void changeActivity(Activity activity) {
    }

    public static boolean canShow() {
        return !TextUtils.isEmpty(gameId);
    }

    public static void setZone(String zone) {
        UnityAds.zone = zone;
    }

    /**
     * Plays even when canShow is false; the real SDK shows nothing then.
     */
    public static void show() {
        for (IUnityAdsListener listener : new ArrayList<IUnityAdsListener>(listeners)) {
            listener.onShow();
            listener.onVideoStarted();
            listener.onVideoCompleted(zone, false);
            listener.onHide();
        }
    }
}
