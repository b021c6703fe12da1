// Stand-in for the csj ad SDK: a rewarded video ad; a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Showing plays the video to its end: onAdShow (posted), then after VIDEO_MS onVideoComplete,
 * onRewardVerify with the slot's reward amount and name, and onAdClose.
 */
public class TTRewardVideoAd {
    private static final int INTERACTION_TYPE = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int rewardAmount;
    private final String rewardName;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        rewardAmount = slot.rewardAmount;
        rewardName = slot.rewardName;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, rewardAmount, rewardName, 0, "");
                    listener.onAdClose();
                }
            }
        }, AdStandIn.VIDEO_MS);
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
