// Stand-in for the Vungle publisher SDK, which is not to be had here: only what the game calls.
// An ad is playable once init has an app id; a play reports start, view and end at once.
package com.vungle.publisher;

import android.content.Context;
import android.text.TextUtils;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private EventListener[] listeners = new EventListener[0];
    private String appId = null;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
    }

    /** Replaces the listeners, and tells them at once whether an ad is playable. */
    public void setEventListeners(EventListener... listeners) {
        this.listeners = listeners;
        for (EventListener listener : listeners) {
            listener.onAdPlayableChanged(isAdPlayable());
        }
    }

    public boolean isAdPlayable() {
        return !TextUtils.isEmpty(appId);
    }

    /**
     * Plays even when no ad is playable, unlike the real SDK.
     */
    public void playAd() {
        for (EventListener listener : listeners) {
            listener.onAdStart();
            listener.onVideoView(true, 30000, 30000);
            listener.onAdEnd(true);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
