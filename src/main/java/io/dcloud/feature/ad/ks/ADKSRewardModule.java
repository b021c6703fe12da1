/*
 * Loads and plays a KS rewarded video and reports to an IADBaseModule.RewardResultListener. The
 * class is both the SDK load listener and the playback interaction listener. loadReward resets the
 * per-ad flags, checks that adpid parses as a long, initialises the SDK and requests.
 * onRewardVideoAdLoad keeps the first ad and calls load. showReward plays that ad once. During
 * playback onVideoPlayEnd and onRewardVerify set flags, and onPageDismiss closes with true if
 * either was set. loadReward must run before showReward, and each show needs a new load.
 */
package io.dcloud.feature.ad.ks;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.StringUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IRewardModule;
import io.dcloud.feature.ad.dcloud.ADHandler;

import java.util.List;

import org.json.JSONObject;

public class ADKSRewardModule extends IRewardModule implements KsLoadManager.RewardVideoAdListener, KsRewardVideoAd.RewardAdInteractionListener {

    private KsRewardVideoAd rewardVideoAd;
    private IADBaseModule.RewardResultListener mListener;
    private String mDcloudId;
    private String mAdpid;
    private Activity mActivity;
    private boolean isReward = false;// 记录是否已经给用户了奖励
    private boolean isPlayEnd = false;// 记录是否播放了完整的视频
    private boolean isShowed = false;//记录广告是否被展示

    public ADKSRewardModule(String adpid, JSONObject baseData, Activity activity) {
        // AD_TAG is also the key under which shows are counted in onVideoPlayStart.
        AD_TAG = "ks";
        this.mActivity = activity;
    }

    @Override
    public void loadReward(String adpid, String adpid_dcloud, IADBaseModule.RewardResultListener listener) {
        mDcloudId = adpid_dcloud;
        mAdpid = adpid;
        this.mListener = listener;
        // Flags are reset per load so results from the previous ad don't leak into the next close.
        isReward = false;
        isPlayEnd = false;
        isShowed = false;
        // A failed or unfinished reload must not leave the shown ad to be played again.
        rewardVideoAd = null;

        // An empty adpid and an unparsable one ("abc" throws, "12345" gives 12345) both report
        // -9999 and return before any request. Load errors pass false as the third argument, while
        // show errors pass true.
        if( PdrUtil.isEmpty(adpid)){
            mListener.error(-9999, "appid为空", false);
            return;
        }
        long posId =0 ;
        try {
            posId = Long.parseLong(adpid);
        }catch (Exception e){
            mListener.error(-9999, "appid为空", false);
            return;
        }

        try {
            // The SDK is initialised on every load, before the scene is built. An exception from
            // init or from the request is reported as -9999.
            KSADInitManager.getInstance().init(mActivity);
            KsScene adScene = new KsScene.Builder(posId).build();

            KsAdSDK.getLoadManager().loadRewardVideoAd(adScene, this);
        }catch (Exception e){
            mListener.error(-9999, "请求异常", false);
        }
    }

    @Override
    public void showReward() {
        // isShowed stays true until the next loadReward, so a second showReward reports an error
        // instead of replaying.
        if (isShowed){
            mListener.error(-9999, "请先加载广告", true);
            return;
        }

        if (rewardVideoAd != null ) {
            // When the ad is not yet enabled, isShowed stays false, so showReward can be called
            // again later.
            if(rewardVideoAd.isAdEnable()) {
                rewardVideoAd.setRewardAdInteractionListener(this);
                rewardVideoAd.showRewardVideoAd(mActivity, null);
                isShowed = true;
            }else {
                mListener.error(-9999, "请等待缓存加载完成调用", true);
            }
        }else if (mListener != null) {
            // Before any load there is no listener to tell.
            mListener.error(-9999, "请先加载广告", true);
        }
    }

    @Override
    public void destroyReward() {
        rewardVideoAd = null;
    }

    /**
     * SDK load failure, forwarded with its own code and false.
     */
    @Override
    public void onError(int code, String msg) {
        mListener.error(code, msg, false);
    }

    @Override
    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        if (list != null && list.size() > 0) {
            // Only the first ad in the list is kept.
            rewardVideoAd = list.get(0);
            mListener.load();
        } else {
            mListener.error(-40003, "获取广告失败", false);
        }
    }

    @Override
    public void onAdClicked() {
        commitData(41);
    }

    @Override
    public void onPageDismiss() {
        // Example: closing after onRewardVerify, or after the video ended, gives close(true).
        // Closing before either gives close(false).
        mListener.close(isReward || isPlayEnd);
    }
    @Override
    public void onVideoPlayError(int code, int extra) {
        mListener.error(-9999, StringUtil.format("广告播放失败（code:%d,extra:%d）", code, extra), true);
    }

    @Override
    public void onVideoPlayEnd() {
        isPlayEnd = true;
    }
    @Override
    public void onVideoPlayStart() {
        // The start of playback is what counts as a show: type 40 plus a saved show count.
        commitData(40);
        AdSplashUtil.saveADShowCount(mDcloudId,AD_TAG);
    }
    @Override
    public void onRewardVerify() {
        isReward = true;
    }

    private void commitData(int type){
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String appId = SP.getBundleData(ADHandler.AdTag, "appid");
                String adid = SP.getBundleData(ADHandler.AdTag, "adid");
                // Reward events use the "85" tag, while the flow view uses "76".
                TestUtil.PointTime.commitTid(mActivity, appId, "85", adid, type, KSADInitManager.getInstance().getAppKey(),mAdpid,mDcloudId);
            }
        });
    }
}
