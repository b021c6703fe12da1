// Stand-in for the ks ad SDK: full-screen video ad played as a plain full-screen page; a plain local replacement, not the SDK.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd {
    private final long posId;
    private final int index;
    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Start on show, then after KsViews.VIDEO_MS end and dismiss; "Skip" skips and dismisses; a page click is a click. */
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (activity == null || l == null) {
            return;
        }
        KsViews.showVideoPage(activity, "ks full-screen video " + posId + " #" + index,
                l::onVideoPlayStart,
                l::onAdClicked,
                l::onSkippedVideo,
                l::onVideoPlayEnd,
                l::onPageDismiss);
    }
}
