// Stand-in for the Facebook Audience Network SDK, which is not to be had here: only what the game calls.
// A load answers at once, with no fill for an empty placement; the images are the placeholders that
// stubs/server serves on this machine.
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class NativeAd implements Ad {
    private static final String IMAGES = "http://localhost:8765/";
    private final String placementId;
    private AdListener listener;

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (TextUtils.isEmpty(placementId)) {
            listener.onError(this, new AdError(1001, "No fill"));
        } else {
            listener.onAdLoaded(this);
        }
    }

    public Image getAdIcon() {
        return new Image(IMAGES + "icon.png");
    }

    public Image getAdCoverImage() {
        return new Image(IMAGES + "cover.png");
    }

    public Image getAdChoicesIcon() {
        return new Image(IMAGES + "adchoices.png");
    }

    /** A tap on the view is reported as a click on this ad. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(NativeAd.this);
            }
        });
    }
}
