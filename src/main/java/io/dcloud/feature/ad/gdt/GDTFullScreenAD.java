/*
 * Loads and shows a full-screen interstitial video ad from the ad SDK and reports results to a
 * RewardResultListener. loadReward destroys any previous ad, creates a new one and starts loading.
 * The SDK then calls onADReceive, which attaches this object for video callbacks, and
 * onVideoCached, which signals load. showReward shows the loaded ad and drops the reference, so
 * each load allows one show. isComplete is set when the video finishes and is passed to the
 * listener on close; clicks and exposures are reported on a pool thread.
 */
package io.dcloud.feature.ad.gdt;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.StringUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IRewardModule;
import io.dcloud.feature.ad.dcloud.ADHandler;

import org.json.JSONObject;

public class GDTFullScreenAD extends IRewardModule implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {


    private UnifiedInterstitialAD fullAd;

    private String mAdpid;
    private String mDcloudAdid;
    private Activity mActivity;
    private IADBaseModule.RewardResultListener mListener;
    /**
     * Reset on each load, so the close callback reports completion for the latest ad only.
     */
    private boolean isComplete = false;


    public GDTFullScreenAD(String adType, JSONObject params, Activity activity) {
        AD_TAG = "gdt";
        mActivity = activity;
    }

    @Override
    public void loadReward(String adpid, String adid, IADBaseModule.RewardResultListener listener) {
        mDcloudAdid = adid;
        mAdpid = adpid;
        mListener = listener;
        isComplete = false;
        // An empty adpid is reported as error -9999 with false as the last argument, and no ad is
        // created.
        if (TextUtils.isEmpty(mAdpid)) {
            mListener.error(-9999, "appid为空", false);
            return;
        }
        GDTAdInitManager.getInstance().init(mActivity);
        // An earlier ad that was never shown is destroyed before it is replaced.
        destroyReward();
        fullAd = new UnifiedInterstitialAD(mActivity, mAdpid, this);
        fullAd.setVideoPlayPolicy(1);
        // The video plays with sound (auto-play muted is false), while the detail page is muted.
        fullAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setDetailPageMuted(true)
                .build());
        fullAd.loadFullScreenAD();
    }

    @Override
    public void showReward() {
        if (fullAd != null) {
            fullAd.showFullScreenAD(mActivity);
            // The reference is dropped after showing, so a second showReward without a new load
            // goes to the error branch.
            fullAd = null;
        } else if (mListener != null) {
            // Before any load there is no listener to tell.
            mListener.error(-9999, "成功加载广告后再进行广告展示！", true);
        }
    }

    @Override
    public void destroyReward() {
        // destroy is called only when an ad exists; the field is cleared either way.
        if (fullAd != null) {
            fullAd.destroy();
        }
        fullAd = null;
    }


    /******************全屏视频广告接口回调***********************/

    @Override
    public void onADClicked() {
        // Uses state 41 on click and 40 on exposure, the same values the splash handler uses for
        // those events.
        commitData(41);
        log("onADClicked");
    }

    @Override
    public void onADClosed() {
        log("onADClosed");
        // 不管是否播放完成，都回调关闭事件
        mListener.close(isComplete);
    }

    @Override
    public void onADExposure() {
        commitData(40);
        log("onADExposure");
    }

    @Override
    public void onADLeftApplication() {
        log("onADLeftApplication");
    }

    @Override
    public void onADOpened() {
        log("onADOpened");
    }

    @Override
    public void onADReceive() {
        // Attaches this object for the video callbacks once the ad is received.
        fullAd.setMediaListener(this);
    }

    @Override
    public void onNoAD(AdError e) {
        // Load failure passes the SDK code and message with false, whereas playback errors below
        // use -9999 with true.
        mListener.error(e.getErrorCode(), e.getErrorMsg(), false);
    }

    @Override
    public void onVideoCached() {
        // Load success is reported only once the video is cached, not when the ad is received.
        mListener.load();
    }

    @Override
    public void onVideoComplete() {
        isComplete = true;
        log("onVideoComplete");
    }

    @Override
    public void onVideoError(AdError e) {
        log("onVideoError");
        // For example, code 5 with message "m" produces "广告播放失败（code:5,extra:m）".
        mListener.error(-9999, StringUtil.format("广告播放失败（code:%d,extra:%s）", e.getErrorCode(), e.getErrorMsg()), true);
    }

    @Override
    public void onVideoInit() {
        log("onVideoInit");
    }

    @Override
    public void onVideoLoading() {
        log("onVideoLoading");
    }

    @Override
    public void onVideoPageClose() {
        log("onVideoPageClose");
    }

    @Override
    public void onVideoPageOpen() {
        log("onVideoPageOpen");
    }

    @Override
    public void onVideoPause() {
        log("onVideoPause");
    }

    @Override
    public void onVideoReady(long videoDuration) {
        log("onVideoReady");
    }

    @Override
    public void onVideoStart() {
        log("onVideoStart");
    }

    private void log(String msg) {
        Logger.d("GDTFullScreenAD", msg);
    }

    private void commitData(final int state) {
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                // The report carries the bundled appid and adid, the SDK app key, mAdpid and
                // mDcloudAdid, all read when the task runs.
                String appid = SP.getBundleData(ADHandler.AdTag, "appid");
                String adid = SP.getBundleData(ADHandler.AdTag, "adid");
                TestUtil.PointTime.commitTid(mActivity, appid, "93", adid, state, GDTAdInitManager.getInstance().getAppKey(), mAdpid, mDcloudAdid);
            }
        });
    }
}
