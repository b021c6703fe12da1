// Stand-in for the 360 (torch) ad SDK: video play listener; a plain local replacement, not the SDK.
package com.ak.torch.common.presenter;

public interface TorchVideoListener<T> {
    void onVideoLoad(T ad);

    void onVideoError(T ad, int code, String msg);

    void onVideoStart(T ad);

    void onVideoPaused(T ad);

    void onVideoContinue(T ad);

    void onVideoCompleted(T ad);
}
