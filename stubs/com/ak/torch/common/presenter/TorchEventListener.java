// Stand-in for the 360 (torch) ad SDK: semi-native ad show/click listener; a plain local replacement, not the SDK.
package com.ak.torch.common.presenter;

public interface TorchEventListener<T> {
    void onAdShow(T ad);

    void onAdClick(T ad);

    void onAdCreativeClick(T ad);
}
