// Stand-in for the 360 (torch) ad SDK: reward video loader; a plain local replacement, not the SDK.
package com.ak.torch.core.loader.view.reward;

import android.app.Activity;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.loader.TorchBaseAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

public class TorchRewardVideoAdLoader extends TorchBaseAdLoader<Object> {
    private final Activity mActivity;
    private final TorchAdRewordLoaderListener mRewardListener;

    public TorchRewardVideoAdLoader(Activity activity, TorchAdSpace adSpace, String appKey, TorchAdRewordLoaderListener listener) {
        super(adSpace, appKey, listener);
        mActivity = activity;
        mRewardListener = listener;
    }

    /** The stand-in plays in whatever orientation the activity has. */
    public void setScreenOrientation(int orientation) {
    }

    /** Reports the ad as loaded, then as cached (video ready) on a later main-looper turn. */
    @Override
    protected void load() {
        TorchRewardVideoAd ad = new TorchRewardVideoAd(mActivity, mAdSpace.getAdSpaceId());
        mRewardListener.onAdLoadSuccess(ad);
        mHandler.postDelayed(() -> mRewardListener.onAdCached(ad), 200);
    }
}
