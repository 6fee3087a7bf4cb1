package app.ads;

/**
 * Set when a video is played for a reward; the listener that hears its end pays it and clears it.
 */
public class VideoState {
    /**
     * Both networks share this one flag, so only one reward can be pending at a time.
     */
    public static boolean rewardPending = false;
}
