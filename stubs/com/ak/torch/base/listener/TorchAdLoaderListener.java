// Stand-in for the 360 (torch) ad SDK: load result listener; a plain local replacement, not the SDK.
package com.ak.torch.base.listener;

public interface TorchAdLoaderListener<T> {
    void onAdLoadSuccess(T ads);

    void onAdLoadFailed(int code, String msg);
}
