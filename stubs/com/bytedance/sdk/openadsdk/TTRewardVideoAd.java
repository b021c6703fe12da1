// Stand-in for the csj ad SDK: a rewarded video ad; a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Showing plays the video on a page over the activity (naming the slot's reward, user and extra):
 * onAdShow, a page click onAdVideoBarClick, after VIDEO_MS onVideoComplete, onRewardVerify with the
 * slot's reward amount and name, and onAdClose; skipping gives onSkippedVideo and onAdClose.
 */
public class TTRewardVideoAd {
    private static final int INTERACTION_TYPE = 2;

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        AdStandIn.playVideo(activity, "Reward video " + slot.codeId + ": " + slot.rewardAmount + " " + slot.rewardName
                + " for " + slot.userId + " (" + slot.mediaExtra + ")", new Runnable() {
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
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
                listener.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }
}
