/*
 * Loads and shows a full-screen video ad through the KsAdSDK as a reward module. loadReward parses
 * the unit id, makes sure the SDK is initialised and starts a load with this object as listener;
 * the first ad returned is kept until showReward plays it. Playback events come back to this same
 * object, which tracks whether the video reached its end and reports load, errors and close to the
 * listener given to loadReward. Show starts and clicks are also reported in the background with
 * codes 40 and 41.
 */
package io.dcloud.feature.ad.ks;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.StringUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IRewardModule;
import io.dcloud.feature.ad.dcloud.ADHandler;

import java.util.List;

import org.json.JSONObject;

public class KSFullScreenAD extends IRewardModule implements KsLoadManager.FullScreenVideoAdListener, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * appId and options are not used; only the activity is kept, for init, showing and reporting.
     */
    public KSFullScreenAD(String appId, JSONObject options, Activity activity) {
        AD_TAG = "ks";
        mActivity = activity;
    }

    private KsFullScreenVideoAd fullScreenVideoAd;
    private IADBaseModule.RewardResultListener mListener;
    private String mDcloudId, mAdpid;
    private Activity mActivity;
    /**
     * Set only when playback ends and handed to close, so a video dismissed before its end closes
     * with false.
     */
    private boolean isComplete = false;

    /**
     * isComplete is reset on each load. The result arrives through onFullScreenVideoAdLoad or
     * onError, both reported to listener, which must not be null.
     */
    @Override
    public void loadReward(String unitID, String dcloudId, IADBaseModule.RewardResultListener listener) {
        mDcloudId = dcloudId;
        mAdpid = unitID;
        mListener = listener;
        isComplete = false;
        if (PdrUtil.isEmpty(unitID)) {
            mListener.error(-9999, "appid为空", false);
            return;
        }

        long id;
        try {
            // The unit id must parse as a long; a non-numeric id is reported with the same error
            // as an empty one.
            id = Long.parseLong(unitID);
        } catch (Exception e) {
            mListener.error(-9999, "appid为空", false);
            return;
        }
        try {
            // init does nothing once the SDK is ready, so repeating it on each load costs little.
            KSADInitManager.getInstance().init(mActivity);
            KsScene scene = new KsScene.Builder(id).build();
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, this);
        } catch (Exception e) {
            // Any exception while building the scene or starting the load is reported as a failed
            // request.
            mListener.error(-9999, "请求异常", false);
        }
    }

    @Override
    public void showReward() {
        if (fullScreenVideoAd != null) {
            if (fullScreenVideoAd.isAdEnable()) {
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
                fullScreenVideoAd.showFullScreenVideoAd(mActivity, null);
                // Cleared right after showing, so each loaded ad plays once and the next show
                // needs a new load.
                fullScreenVideoAd = null;
            } else {
                mListener.error(-9999, "请等待缓存加载完成调用", true);
            }
        } else if (mListener != null) {
            // Before any load there is no listener to tell.
            mListener.error(-9999, "请先加载广告", true);
        }
    }

    @Override
    public void destroyReward() {
        // Drops only the loaded ad; the listener and ids stay for a later load.
        fullScreenVideoAd = null;
    }

    @Override
    public void onError(int code, String msg) {
        mListener.error(code, msg, false);
    }

    @Override
    public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
        // Only the first ad of the list is used; a null or empty list is reported as failure with
        // -40003.
        if (list != null && list.size() > 0) {
            fullScreenVideoAd = list.get(0);
            mListener.load();
        } else {
            mListener.error(-40003, "获取广告失败", false);
        }
    }

    @Override
    public void onAdClicked() {
        commitData(41);
        log("onAdClicked");
    }

    @Override
    public void onPageDismiss() {
        // Dismissal reports close with the completion flag, e.g. false after a skip and true after
        // onVideoPlayEnd.
        mListener.close(isComplete);
        log("onPageDismiss");
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        // The SDK's code and extra values are formatted into the message text.
        mListener.error(-9999, StringUtil.format("广告播放失败（code:%d,extra:%d）", code, extra), true);
        log("onVideoPlayError");
    }

    @Override
    public void onVideoPlayEnd() {
        isComplete = true;
        log("onVideoPlayEnd");
    }

    @Override
    public void onVideoPlayStart() {
        commitData(40);
        log("onVideoPlayStart");
    }

    @Override
    public void onSkippedVideo() {
        log("onSkippedVideo");
    }

    private void log(String info) {
        Logger.d("KSFullScreenAD", info);
    }

    /**
     * Runs on the thread pool, reading app and ad ids from bundle data; type 40 marks a show start
     * and 41 a click, both under category "95".
     */
    private void commitData(final int type) {
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String dcloudAppid = SP.getBundleData(ADHandler.AdTag, "appid");
                String adId = SP.getBundleData(ADHandler.AdTag, "adid");
                TestUtil.PointTime.commitTid(mActivity, dcloudAppid, "95", adId, type, KSADInitManager.getInstance().getAppKey(), mAdpid, mDcloudId);
            }
        });
    }
}
