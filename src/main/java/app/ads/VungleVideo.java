/*
 * Wraps the shared VunglePub behind one lazily created VungleVideo: init registers the app id and
 * a MyVungleListener, play records the activity and marks a reward pending before starting the ad,
 * and the activity's pause and resume are passed on to VunglePub.
 */
package app.ads;

import android.app.Activity;

import com.draretro.fun.ads.video.MyVungleListener;
import com.vungle.publisher.VunglePub;

/**
 * Vungle video; MyVungleListener pays the game's reward to the activity that played it.
 */
public class VungleVideo {
    private static VungleVideo instance = null;
    public RewardListener rewardListener = null;
    public Activity activity = null;

    public static VungleVideo getInstance() {
        if (instance == null) {
            instance = new VungleVideo();
        }
        return instance;
    }

    public void init(Activity activity) {
        VunglePub.getInstance().init(activity, AdConfig.vungleAppId);
        VunglePub.getInstance().setEventListeners(new MyVungleListener());
    }

    public boolean isReady() {
        return VunglePub.getInstance().isAdPlayable();
    }

    public void play(Activity activity) {
        this.activity = activity;
        // Set before playAd, so the end event that follows counts as one asked for.
        VideoState.rewardPending = true;
        VunglePub.getInstance().playAd();
    }

    public void onPause() {
        VunglePub.getInstance().onPause();
    }

    public void onResume() {
        VunglePub.getInstance().onResume();
    }
}
