/*
 * Loads and shows a rewarded video ad through TTAdSdk, and passes load, error, close and
 * reward-verify outcomes back to a RewardResultListener. loadReward stores the ad ids and the
 * listener, builds an AdSlot from the screen orientation and the optional callback fields, and
 * registers this object for the asynchronous load callbacks. onRewardVideoAdLoad keeps the
 * returned ad and registers this object again for playback events. showReward plays the held ad
 * once and then drops it, so each show needs a new load; mIsVideoEnded records whether playback
 * reached the end and is reported when the ad closes.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IRewardModule;

import org.json.JSONObject;

public class ADCSJRewardModule extends IRewardModule implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    private static final String TAG = "ADCSJRewardModule";
    private String mDcloudAdidUseByReward;
    /**
     * Optional JSON whose userId, amount, name and extra fields fill the ad slot; it may be null,
     * in which case the slot keeps its defaults.
     */
    private JSONObject urlCallback;
    private Activity mActivityUseByReward;
    private String mAdpidUseByReward;
    /**
     * Null until onRewardVideoAdLoad runs; showReward and destroyReward clear it again.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    private IADBaseModule.RewardResultListener mRewardResultListener;
    private boolean mIsVideoEnded;

    public ADCSJRewardModule(String adType, JSONObject callbacks, Activity activity) {
        super();
        // AD_TAG is the tag that onAdShow saves show counts under.
        AD_TAG = "csj";
        urlCallback = callbacks;
        mActivityUseByReward = activity;
    }

    @Override
    public void loadReward(String adpid, String adid, final IADBaseModule.RewardResultListener resultListener) {
        // On an x86 ABI the load stops before any field is stored, so later callbacks still go to
        // whatever listener an earlier load left. The toast is posted through runOnUiThread.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            resultListener.error(-9999, "appid为空", false);
            mActivityUseByReward.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivityUseByReward, "X86平台不支持穿山甲广告！", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        mDcloudAdidUseByReward = adid;
        mAdpidUseByReward = adpid;
        mRewardResultListener = resultListener;
        // Reset so that the close of the new ad does not report an earlier ad's completion.
        mIsVideoEnded = false;
        // Stops before init and the request if either the passed adpid or the manager's app key is
        // missing.
        if (PdrUtil.isEmpty(adpid) || CSJAdInitManager.getInstance().isAppKeyNull()) {
            mRewardResultListener.error(-9999, "appid为空", false);
            return;

        }
        CSJAdInitManager.getInstance().init(mActivityUseByReward);
        TTAdManager adManager = TTAdSdk.getAdManager();
        TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivityUseByReward);
        TTAdNative adNative = adManager.createAdNative(mActivityUseByReward);

        //创建广告请求参数AdSlot,具体参数含义参考文档
        int orientation = mActivityUseByReward.getResources().getConfiguration().orientation;
        // 1 = 竖屏, 2 = 横屏
        int adOrientation = 1;
        // Any orientation other than landscape, including undefined, keeps the default value of 1.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            Logger.d(TAG, "landscape");
            adOrientation = 2;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            Logger.d(TAG, "portrait");
            adOrientation = 1;
        }
        // The user id starts empty and is replaced only when the callback JSON has a non-empty
        // userId.
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                .setCodeId(adpid)
                .setSupportDeepLink(true)
                .setUserID("")
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(720, 1280)
                .setOrientation(adOrientation);//设置横竖屏
        if (null != urlCallback) {
            String userId = urlCallback.optString("userId");
            String rewardAmount = urlCallback.optString("amount");
            String rewardName = urlCallback.optString("name");
            String mediaExtra = urlCallback.optString("extra");
            if (!PdrUtil.isEmpty(userId)) {
                adSlotBuilder.setUserID(userId);
            }
            if (!PdrUtil.isEmpty(rewardAmount)) {
                // For example, an amount of "10" sets 10, while "1.5" or "ten" throws inside
                // parseInt. The exception is swallowed, so no reward amount is set but the other
                // fields still apply.
                try {
                    adSlotBuilder.setRewardAmount(Integer.parseInt(rewardAmount));
                } catch (Exception e) {
                }
            }
            if (!PdrUtil.isEmpty(rewardName)) {
                adSlotBuilder.setRewardName(rewardName);
            }
            if (!PdrUtil.isEmpty(mediaExtra)) {
                adSlotBuilder.setMediaExtra(mediaExtra);
            }
        }

        // The result arrives later through onError, or through onRewardVideoAdLoad followed by
        // onRewardVideoCached on this object.
        AdSlot adSlot = adSlotBuilder.build();
        //请求广告，对请求回调的广告作渲染处理
        adNative.loadRewardVideoAd(adSlot, this);
    }

    @Override
    public void showReward() {
        Logger.d(TAG, "showReward");
        if (mttRewardVideoAd != null) {
            mIsVideoEnded = false;
            mttRewardVideoAd.showRewardVideoAd(mActivityUseByReward);
            // Once this is cleared, a second showReward without a reload takes the else branch and
            // reports an error.
            mttRewardVideoAd = null;
        } else if (mRewardResultListener != null) {
            // With no load yet, or only an x86 refusal, there is no listener to tell.
            Logger.d(TAG, "请先加载广告");
            mRewardResultListener.error(-9999, "请先加载广告", true);
        }
    }

    @Override
    public void destroyReward() {
        Logger.d(TAG, "destroyReward");
        // Only the ad and the end flag are reset; the listener and ids stay for callbacks that are
        // still pending.
        mttRewardVideoAd = null;
        mIsVideoEnded = false;
    }


    /***
     * 请求广告出错时调用
     * @param code    错误码
     * @param message 错误信息
     */
    @Override
    public void onError(int code, String message) {
        Logger.d(TAG, message);
        mRewardResultListener.error(code, message, false);
    }

    /***
     * 缓存结束时调用
     */
    @Override
    public void onRewardVideoCached() {
        Logger.d(TAG, "rewardVideoAd video cached");
        // The listener learns the ad is ready only here, after the video is cached, not when
        // onRewardVideoAdLoad delivers the ad object.
        mRewardResultListener.load();
    }

    /***
     *加载广告成功时调用
     * @param ad 加载到的激励视频广告
     */
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Logger.d(TAG, "rewardVideoAd loaded " + "广告类型：" + ad.getInteractionType());
        mttRewardVideoAd = ad;
        // This routes show, click, close, completion and verify events of this ad to the methods
        // below.
        mttRewardVideoAd.setRewardAdInteractionListener(this);
    }

    /***
     * 广告展示时调用
     */
    @Override
    public void onAdShow() {
        Logger.d(TAG, "rewardVideoAd showReward");
        // The show is reported with code 40 using the ids stored by loadReward, and then the show
        // count is saved under AD_TAG.
        ADCsjFlowView.commitRewardData(mActivityUseByReward, 40, mAdpidUseByReward, mDcloudAdidUseByReward);
        AdSplashUtil.saveADShowCount(mDcloudAdidUseByReward, AD_TAG);

    }

    /**
     * 广告点击时调用
     */
    @Override
    public void onAdVideoBarClick() {
        Logger.d(TAG, "rewardVideoAd bar click");
        // A click is reported with code 41 using the same stored ids.
        ADCsjFlowView.commitRewardData(mActivityUseByReward, 41, mAdpidUseByReward, mDcloudAdidUseByReward);
    }

    /**
     * 广告关闭时调用
     */
    @Override
    public void onAdClose() {
        // This passes true only if onVideoComplete ran since the last load or show; a skipped ad
        // or one closed early gives false.
        Logger.d(TAG, "rewardVideoAd close");
        //广告关闭
        mRewardResultListener.close(mIsVideoEnded);
    }

    /***
     * 广告播放到最后时调用
     */
    @Override
    public void onVideoComplete() {
        Logger.d(TAG, "rewardVideoAd complete");
        mIsVideoEnded = true;
    }

    /***
     * 播放出错时调用
     */
    @Override
    public void onVideoError() {
        // A playback error is only logged and the listener is not told, so the caller hears only
        // the later close.
        Logger.d(TAG, "rewardVideoAd error");
    }


    /**
     * @param rewardVerify 是否有效
     * @param rewardAmount 奖励数量
     * @param rewardName   奖励名字
     * @param errorCode    错误码
     * @param errorMsg     错误码对应的信息
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        // Only the verify flag is forwarded; the amount, name and error details from the SDK are
        // dropped.
        mRewardResultListener.verify(rewardVerify);
    }

    /***
     * 跳过视频时调用
     */
    @Override
    public void onSkippedVideo() {
        // A skip sets no flag, so mIsVideoEnded stays false and the close reports that the video
        // did not end.
        Logger.d(TAG, "rewardVideoAd has onSkippedVideo");
    }
}
