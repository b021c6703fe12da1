// Stand-in for the ks ad SDK: reward video ad played as a plain full-screen page; a plain local replacement, not the SDK.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd {
    private final long posId;
    private final int index;
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Start on show, then after KsViews.VIDEO_MS reward, end and dismiss; "Skip" closes it early with a dismiss only; a page click is a click. */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        final RewardAdInteractionListener l = listener;
        if (activity == null || l == null) {
            return;
        }
        KsViews.showVideoPage(activity, "ks reward video " + posId + " #" + index,
                l::onVideoPlayStart,
                l::onAdClicked,
                () -> { },
                () -> {
                    l.onRewardVerify();
                    l.onVideoPlayEnd();
                },
                l::onPageDismiss);
    }
}
