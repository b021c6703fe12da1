// Stand-in for the 360 (torch) ad SDK: reward video load listener; a plain local replacement, not the SDK.
package com.ak.torch.base.listener;

public interface TorchAdRewordLoaderListener extends TorchAdLoaderListener<Object> {
    void onAdCached(Object ad);
}
