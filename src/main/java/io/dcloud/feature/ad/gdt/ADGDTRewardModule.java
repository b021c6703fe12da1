/*
 * Wraps the GDT rewarded-video SDK behind the IRewardModule contract. loadReward stores the slot
 * ids and listener, creates a RewardVideoAD with this object as its listener, and starts loading.
 * SDK callbacks then drive the state: onVideoCached marks the ad ready and reports load, and
 * showReward displays it only if it is cached, not yet shown and not near expiry. onReward or
 * onVideoComplete set the ended flag that onADClose passes to close. Show and click events are
 * reported, and destroyReward drops the ad, so a new load is needed before the next show.
 */
package io.dcloud.feature.ad.gdt;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IRewardModule;

import org.json.JSONObject;

class ADGDTRewardModule extends IRewardModule implements RewardVideoADListener {

    private static final String TAG = "ADGDTRewardModule";
    /**
     * Set only in onVideoCached and cleared on each load and destroy; showReward refuses to play
     * while it is false.
     */
    private boolean mVideoCached;//视频素材是否缓存完成
    private RewardVideoAD mRewardVideoAD;
    private Activity mActivityUseByReward;
    private String mAdpidUseByReward;//广告位ID
    private String mDcloudAdidUseByReward;//uniad 广告位id
    private IADBaseModule.RewardResultListener mRewardResultListener;
    private JSONObject urlCallback;
    /**
     * True once onReward or onVideoComplete fires; cleared at load, show and destroy so it
     * reflects only the current playback.
     */
    private boolean mIsVideoEnded;

    /**
     * Sets AD_TAG to "gdt", used as the key when saving show counts, and keeps the activity used
     * for SDK init, ad creation and event reporting.
     */
    public ADGDTRewardModule(String adType, JSONObject urlCallback, Activity activity) {
        AD_TAG = "gdt";
        this.mActivityUseByReward = activity;
    }

    @Override
    public void loadReward(String adpid, String dcloud_adpid, IADBaseModule.RewardResultListener listener) {
        this.mDcloudAdidUseByReward = dcloud_adpid;
        this.mAdpidUseByReward = adpid;
        this.mRewardResultListener = listener;
        mIsVideoEnded = false;
        // Runs before the adpid check, so the SDK manager is initialized even when the load then
        // fails.
        GDTAdInitManager.getInstance().init(mActivityUseByReward);
        if (TextUtils.isEmpty(adpid)) {
            mRewardResultListener.error(-9999, "appid为空", false);
            return;
        }
        mRewardVideoAD = new RewardVideoAD(mActivityUseByReward,
                adpid, this); // 传入Activity
        // Cleared before loadAD so a showReward call made during loading is rejected until
        // onVideoCached.
        mVideoCached = false;
        mRewardVideoAD.loadAD();
    }

    @Override
    public void destroyReward() {
        mRewardVideoAD = null;
        mVideoCached = false;
        mIsVideoEnded = false;
    }

    @Override
    public void showReward() {
        mIsVideoEnded = false;
        if (this.mVideoCached && this.mRewardVideoAD != null) {
            if (!this.mRewardVideoAD.hasShown()) {
                long now = SystemClock.elapsedRealtime();
                // Allows a one-second margin: with an expiry of 60000 ms, now 58999 shows the ad,
                // while now 59000 reports error -9998.
                if (now < (this.mRewardVideoAD.getExpireTimestamp() - 1000)) {// 广告展示检查1s，
                    this.mRewardVideoAD.showAD();
                } else {
                    Logger.d(TAG, "激励视频广告已过期，请再次请求广告后进行广告展示！");
                    this.mRewardResultListener.error(-9998, "激励视频广告已过期，请再次请求广告后进行广告展示！", true);
                }
            } else {
                Logger.d(TAG, "此条广告已经展示过，请再次请求广告后进行广告展示！");
                this.mRewardResultListener.error(-9999, "此条广告已经展示过，请再次请求广告后进行广告展示！", true);
            }
        } else if (this.mRewardResultListener != null) {
            // Before any load there is no listener to tell.
            Logger.d(TAG, "成功加载广告后再进行广告展示！");
            this.mRewardResultListener.error(-9999, "成功加载广告后再进行广告展示！", true);
        }
    }

    @Override
    public void onADLoad() {
    }

    @Override
    public void onVideoCached() {
        // Readiness is reported here rather than in onADLoad, because only a cached video passes
        // the check in showReward.
        this.mRewardResultListener.load();
        this.mVideoCached = true;
        Logger.d(TAG, "onVideoCached");
    }

    @Override
    public void onADShow() {
        Logger.d(TAG, "onADShow");
        // Reports event code 40 for a show and increments the show count stored under the uniad
        // slot id.
        ADGdtFlowView.commitRewardData(this.mActivityUseByReward, 40, this.mAdpidUseByReward, this.mDcloudAdidUseByReward);
        AdSplashUtil.saveADShowCount(mDcloudAdidUseByReward, AD_TAG);
    }

    @Override
    public void onADExpose() {
        Logger.d(TAG, "onADExpose");
    }

    @Override
    public void onReward() {
        Logger.d(TAG, "onReward");
        mIsVideoEnded = true;
    }

    @Override
    public void onADClick() {
        // Reports event code 41 for a click, with the same ids as the show event.
        ADGdtFlowView.commitRewardData(this.mActivityUseByReward, 41, this.mAdpidUseByReward, this.mDcloudAdidUseByReward);
    }

    @Override
    public void onVideoComplete() {
        Logger.d(TAG, "onVideoComplete");
        mIsVideoEnded = true;
    }

    @Override
    public void onADClose() {
        Logger.d(TAG, "onADClose");
        // Passes true only if the reward or completion callback fired during this playback.
        mRewardResultListener.close(mIsVideoEnded);
    }

    @Override
    public void onError(AdError adError) {
        // SDK load or play errors are forwarded with false as the flag, unlike the show-time
        // checks above, which pass true.
        mRewardResultListener.error(adError.getErrorCode(), adError.getErrorMsg(), false);
    }
}
