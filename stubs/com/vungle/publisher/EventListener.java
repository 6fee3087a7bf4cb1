// Stand-in for the Vungle publisher SDK, which is not to be had here: only what the game calls.
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean wasSuccessfulView);

    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdStart();

    void onAdUnavailable(String reason);

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
