/*
 * Loads and shows 360 rewarded video ads for one activity and reports the results to a
 * RewardResultListener. loadReward stores the slot ids and listener, initializes the SDK and
 * starts a load on a loader that is created once and then reused. The SDK calls this object back
 * first as loader listener, where onAdCached stores the ad, and then as reward listener once the
 * ad is shown. onAdShow and onReward set the flags that onAdClose uses to tell the listener
 * whether the reward was earned, and destroyReward clears loader, ad and flags.
 */
package io.dcloud.feature.ad.juhe360;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ak.torch.base.listener.TorchAdRewardListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.core.ad.TorchRewardVideoAd;
import com.ak.torch.core.loader.view.reward.TorchRewardVideoAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IRewardModule;

import org.json.JSONObject;

/**
 * 激励视频模块
 */

class AD360RewardModule extends IRewardModule implements TorchAdRewordLoaderListener, TorchAdRewardListener {
    private static final String TAG = "AD360RewardModule";
    private Activity mActivityUseByReward;
    private TorchRewardVideoAd mRewardVideoAd;
    private TorchRewardVideoAdLoader mRewardVideoAdLoader;
    private IADBaseModule.RewardResultListener mRewardResultListener;
    private String mDcloudAdidUseByReward;
    private String mAdpidUseByReward;

    /**
     * Both flags are reset on each loadReward and by destroyReward.
     */
    private boolean mHasShowRewardVideo = false;
    private boolean mHasGetReward = false;
    public String mAppKey;

    public AD360RewardModule(String rewardId, JSONObject rewardJsonObj, Activity activityUseByReward) {
        AD_TAG = "360";
        this.mActivityUseByReward = activityUseByReward;
    }

    @Override
    public void loadReward(String adpid, String dcloudAdid, IADBaseModule.RewardResultListener rewardResultListener) {
        this.mDcloudAdidUseByReward = dcloudAdid;
        this.mAdpidUseByReward = adpid;
        this.mRewardResultListener = rewardResultListener;
        mHasGetReward = false;
        mHasShowRewardVideo = false;

        mAppKey = AdSplashUtil.getAppKey("UNIAD_360_APPKEY", AD_TAG);
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(adpid)) {//未集成或没AD_ID
            // Passes false as the third argument, as onAdLoadFailed does, while the errors in
            // showReward pass true.
            mRewardResultListener.error(-9999, "尚未集成360激励视频", false);
            return;
        }
        if (TextUtils.isEmpty(AndroidResources.getMetaValue("UNIAD_360_DEBUG"))) {
            TorchAd.initSdk(mActivityUseByReward, mAppKey, false, false);
        } else {
            TorchAd.initSdk(mActivityUseByReward, mAppKey, true, true);
        }

        // The loader is built once with the slot id of the first call and kept until
        // destroyReward; later calls only run loadAds again. Orientation is 0 only in landscape
        // and stays 1 for portrait or any other value.
        if (mRewardVideoAdLoader == null) {
            mRewardVideoAdLoader = TorchAd.getRewardVideoAdLoader(mActivityUseByReward, new TorchAdSpace(adpid), this);
            int screenOrientation = 1;
            if (mActivityUseByReward.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Logger.d(TAG, "landscape");
                screenOrientation = 0;
            } else if (mActivityUseByReward.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Logger.d(TAG, "portrait");
            }
            mRewardVideoAdLoader.setScreenOrientation(screenOrientation);
        }

        mRewardVideoAdLoader.loadAds();
    }


    @Override
    public void destroyReward() {
        Logger.d(TAG, "destroyReward");
        if (mRewardVideoAdLoader != null) {
            mRewardVideoAdLoader.destroy();
            mRewardVideoAdLoader = null;
        }
        mRewardVideoAd = null;
        mHasGetReward = false;
        mHasShowRewardVideo = false;
    }

    @Override
    public void showReward() {
        Logger.d(TAG, "showReward");
        if (mRewardVideoAd == null) {
            Logger.d(TAG, "showReward mRewardVideoAd = null");
            // Before any load there is no listener to tell.
            if (mRewardResultListener != null) {
                mRewardResultListener.error(-9999, "请先加载广告", true);
            }
            return;
        }
        // A cached ad the SDK reports as not ready gets the same error as a missing one.
        if (mRewardVideoAd.isReady()) {
            mRewardVideoAd.show();
        } else {
            Logger.d(TAG, "showReward !mRewardVideoAd.isReady()");
            mRewardResultListener.error(-9999, "请先加载广告", true);
        }
    }

    /**
     * Nothing happens here; the ad arrives in onAdCached, which is where load() is reported.
     */
    @Override
    public void onAdLoadSuccess(Object o) {

    }

    @Override
    public void onAdCached(Object obj) {
        // Registering this object as reward listener routes onAdShow, onReward, onAdClick and
        // onAdClose here.
        mRewardVideoAd = (TorchRewardVideoAd) obj;
        mRewardVideoAd.setRewardAdListener(this);
        mRewardResultListener.load();
    }

    @Override
    public void onAdLoadFailed(int code, String msg) {
        mRewardResultListener.error(code, msg, false);
    }

    @Override
    public void onAdShow() {
        mHasShowRewardVideo = true;
        Logger.d(TAG, "视频显示");
        // Show and click are reported with codes 40 and 41, and the show count is saved for the
        // DCloud slot id.
        AD360FlowView.commitRewardData(mActivityUseByReward, 40, mAdpidUseByReward, mDcloudAdidUseByReward);
        AdSplashUtil.saveADShowCount(mDcloudAdidUseByReward, AD_TAG);
    }

    @Override
    public void onReward() {
        mHasGetReward = true;
        Logger.d(TAG, "视频可以激励了");
    }

    @Override
    public void onAdClick() {
        Logger.d(TAG, "视频被点击");
        AD360FlowView.commitRewardData(mActivityUseByReward, 41, mAdpidUseByReward, mDcloudAdidUseByReward);
    }

    @Override
    public void onVideoComplete() {
        Logger.d(TAG, "视频播放完成");
    }

    @Override
    public void onAdClose() {
        // Only a shown ad that never reached onReward gives close(false). A close after onReward,
        // or without onAdShow, gives close(true).
        if (mHasShowRewardVideo && !mHasGetReward) {
            Logger.d(TAG, "观看时间不足，无法获得激励");
            mRewardResultListener.close(false);
        } else {
            mRewardResultListener.close(true);
        }
        Logger.d(TAG, "广告关闭");
    }


}
