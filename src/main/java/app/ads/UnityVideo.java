package app.ads;

import android.app.Activity;

import com.draretro.fun.ads.video.MyUnityListener;
import com.unity3d.ads.android.UnityAds;

/**
 * Unity Ads video; MyUnityListener pays the game's reward when a played video ends.
 */
public class UnityVideo {
    public static RewardListener rewardListener = null;

    public static void init(Activity activity) {
        UnityAds.init(activity, AdConfig.unityGameId, new MyUnityListener(activity));
    }

    public static boolean isReady() {
        return UnityAds.canShow();
    }

    /**
     * The reward is set pending before show, so the listener that hears the end pays it.
     * changeActivity points Unity Ads at this activity.
     */
    public static void play(Activity activity) {
        VideoState.rewardPending = true;
        UnityAds.changeActivity(activity);
        UnityAds.show();
    }
}
