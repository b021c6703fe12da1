// Stand-in for the 360 (torch) ad SDK: render splash listener; a plain local replacement, not the SDK.
package com.ak.torch.base.listener;

public interface TorchAdViewLoaderListener extends TorchAdLoaderListener<String> {
    void onAdShow();

    void onAdClose();

    void onAdClick();
}
