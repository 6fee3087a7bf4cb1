// Stand-in for the Facebook Audience Network SDK, which is not to be had here: only what the game calls.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
