// Stand-in for the 360 (torch) ad SDK: shared loader plumbing (main-looper answers, slot id / app key check); a plain local replacement, not the SDK.
package com.ak.torch.core.loader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;

public abstract class TorchBaseAdLoader<T> {
    public static final int ERROR_NO_AD_SPACE_OR_KEY = 40001;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected final TorchAdSpace mAdSpace;
    protected final TorchAdLoaderListener<T> mListener;
    private final String mAppKey;

    protected TorchBaseAdLoader(TorchAdSpace adSpace, String appKey, TorchAdLoaderListener<T> listener) {
        mAdSpace = adSpace;
        mAppKey = appKey;
        mListener = listener;
    }

    /** Answers on the main looper: an empty (or blank) slot id or app key gives onAdLoadFailed, otherwise load() runs. */
    public void loadAds() {
        mHandler.post(() -> {
            if (TextUtils.isEmpty(mAdSpace.getAdSpaceId()) || mAdSpace.getAdSpaceId().trim().isEmpty() || TextUtils.isEmpty(mAppKey)) {
                mListener.onAdLoadFailed(ERROR_NO_AD_SPACE_OR_KEY, "empty ad space id or app key");
            } else {
                load();
            }
        });
    }

    /** Runs on the main looper with a usable slot id and key. */
    protected abstract void load();

    /** Drops answers not yet delivered; ads already handed out keep working. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
