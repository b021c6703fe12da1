// Stand-in for the csj ad SDK: a full-screen video ad; a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Showing plays the video on a page over the activity: onAdShow, a page click onAdVideoBarClick,
 * after VIDEO_MS onVideoComplete and onAdClose; skipping gives onSkippedVideo and onAdClose.
 */
public class TTFullScreenVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(AdSlot slot) {
        codeId = slot.codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        AdStandIn.playVideo(activity, "Full-screen video " + codeId, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdVideoBarClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onSkippedVideo();
                listener.onAdClose();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
