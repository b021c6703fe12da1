// Stand-in for the 360 (torch) ad SDK: app download listener; a plain local replacement, not the SDK.
package com.ak.torch.common.presenter;

public interface TorchDownloadListener<T> {
    void onDownloadStart(T ad);

    void onDownloadProgress(T ad, int progress);

    void onDownloadCompleted(T ad);

    void onDownloadFailed(T ad);

    void onDownloadCanceled(T ad);

    void onDownloadPaused(T ad);

    void onDownloadContinued(T ad);

    void onInstallCompleted(T ad, String packageName);
}
