/*
 * Loads and shows a full-screen video ad from the TTAdSdk and reports load, close and errors
 * through a RewardResultListener. loadReward must run before showReward. It stores the ids and the
 * listener, initialises the SDK and requests one ad with this object as the load listener, and the
 * loaded ad takes this object as its interaction listener too. Each loaded ad is shown once,
 * because showReward drops it afterwards. The flag passed to close tells whether the video played
 * to its end.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IRewardModule;
import io.dcloud.feature.ad.dcloud.ADHandler;

import org.json.JSONObject;

public class CSJFullScreenAd extends IRewardModule implements TTAdNative.FullScreenVideoAdListener,
        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Replaced on every loadReward that passes the x86 check, so results go to the latest caller.
     */
    IADBaseModule.RewardResultListener mListener;

    private TTFullScreenVideoAd ttFullScreenVideoAd;

    /**
     * Reset by each load, set by onVideoComplete and passed to the listener on close.
     */
    boolean isComplete = false;
    private Activity mActivity;
    private String mAdpid;
    private String mDcloudAdid;

    public CSJFullScreenAd(String adType, JSONObject options, Activity activity) {
        // Only the tag and the activity are kept from the constructor arguments.
        AD_TAG = "csj";
        this.mActivity = activity;
    }

    @Override
    public void loadReward(String adpid, String adid, IADBaseModule.RewardResultListener listener) {
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            listener.error(-9999, "appid为空", false);
            // The toast is posted with runOnUiThread, so it shows whatever thread called
            // loadReward.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "X86平台无法正常运行穿山甲广告！", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        mListener = listener;
        if (PdrUtil.isEmpty(adpid)) {
            listener.error(-9999, "appid为空", false);
            return;
        }
        this.isComplete = false;
        this.mDcloudAdid = adid;
        this.mAdpid = adpid;
        // Makes sure the SDK is initialised before a loader is created from it.
        CSJAdInitManager.getInstance().init(mActivity);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(adpid)
                .setOrientation(1)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .build();
        // The result arrives in onError or onFullScreenVideoAdLoad on this object.
        adNative.loadFullScreenVideoAd(adSlot, this);
    }

    @Override
    public void showReward() {
        if (ttFullScreenVideoAd != null) {
            ttFullScreenVideoAd.showFullScreenVideoAd(mActivity);
            // Dropping the ad after showing it sends a second showReward without a reload to the
            // error branch.
            ttFullScreenVideoAd = null;
        } else if (mListener != null) {
            // With no load yet, or only an x86 refusal, there is no listener to tell.
            mListener.error(-9999, "请先加载广告", true);
        }
    }

    @Override
    public void destroyReward() {
        // Only drops the reference; the listener and ids stay set.
        ttFullScreenVideoAd = null;
    }

    @Override
    public void onError(int code, String message) {
        mListener.error(code, message, false);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // The listener is not told here. load() waits for onFullScreenVideoCached, so the caller
        // hears only once the video is cached.
        this.ttFullScreenVideoAd = ad;
        this.ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(this);
    }


    @Override
    public void onFullScreenVideoCached() {
        mListener.load();
    }

    @Override
    public void onAdShow() {
        // Reports tid 40 on show and tid 41 on a bar click through commitData.
        commitData(40);
        log("onAdShow");
    }

    @Override
    public void onAdVideoBarClick() {
        commitData(41);
        log("onAdVideoBarClick");
    }

    @Override
    public void onAdClose() {
        // A skipped video closes with false, because only onVideoComplete sets the flag.
        mListener.close(isComplete);
        log("onAdClose");
    }

    @Override
    public void onVideoComplete() {
        isComplete = true;
        log("onVideoComplete");
    }

    @Override
    public void onSkippedVideo() {
        log("onSkippedVideo");
    }

    private void log(String value) {
        Logger.d("CSJFullScreenAd", value);
    }


    private void commitData(final int tid) {
        // Runs on the thread pool. It reads the bundle "appid" and "adid" and sends them with
        // "94", the app key, the ad id and the caller's adid.
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String originalAppid = SP.getBundleData(ADHandler.AdTag, "appid");
                String sid = SP.getBundleData(ADHandler.AdTag, "adid");
                TestUtil.PointTime.commitTid(mActivity, originalAppid, "94", sid, tid, CSJAdInitManager.getInstance().getAppKey(), mAdpid, mDcloudAdid);
            }
        });
    }
}
