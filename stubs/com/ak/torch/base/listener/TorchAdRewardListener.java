// Stand-in for the 360 (torch) ad SDK: reward video play listener; a plain local replacement, not the SDK.
package com.ak.torch.base.listener;

public interface TorchAdRewardListener {
    void onAdShow();

    void onReward();

    void onAdClick();

    void onVideoComplete();

    void onAdClose();
}
