package app.ads;

import android.app.Activity;

/**
 * The game's reward for a watched video.
 */
public interface RewardListener {
    /**
     * Gets the activity that played the video, as VideoRewardTest checks.
     */
    void reward(Activity activity);
}
