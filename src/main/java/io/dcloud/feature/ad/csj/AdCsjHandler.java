/*
 * Fetches a splash ad from the TTAdSdk and hands it to an AdCsjSplashView, which it closes on
 * failure, timeout, skip or the end of the ad. pullAds reads the ad ids, initialises the SDK
 * through CSJAdInitManager and starts the request. A 3000 ms WeakHandler message then races the
 * SDK callbacks, and mHasLoaded decides which one wins. The view may be created before or after
 * the ad arrives: getAdSplashView passes any loaded ad to a new view, and onSplashAdLoad pushes
 * the ad into an existing one. Closing goes through AdCsjSplashView.closeAdImmediately, which
 * calls back onCloseSplash to drop the view and the loader.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.dcloud.ADBaseHandler;
import io.dcloud.feature.ad.dcloud.ADHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AdCsjHandler extends ADBaseHandler {
    private static final String TAG = "AdCsjHandler";
    /**
     * Set by pullAds. When it is empty, getNativeSplashAd fails with "-9999" before any SDK call.
     */
    public static String AD_SPLASH_ID = "";
    /**
     * Key under which shows are counted by saveADShowCount, also sent with every commitData
     * report.
     */
    private static String adpid = "";
    /**
     * Wall-clock start of the current request. AdCsjSplashView.imm compares it with now against a
     * 4500 ms limit.
     */
    public long sPullBeginTime = 0;
    private TTAdNative mTTAdNative;
    private TTSplashAd mTTSplashAd;
    /**
     * Only the timeout message is handled. It closes the splash only if no load callback has run
     * yet, so a timer that fires after onError, onTimeout or onSplashAdLoad does nothing. Kept in a
     * field, as the WeakHandler holds it only weakly.
     */
    private final WeakHandler.IHandler mTimeout = new WeakHandler.IHandler() {
        @Override
        public void handleMsg(Message msg) {
            if (msg.what == AdCsjHandler.MSG_GO_MAIN && !mHasLoaded) {
                closeImmediately();
            }
        }
    };
    /**
     * Carries only the MSG_GO_MAIN timer. Both closeImmediately and onSplashAdLoad clear it.
     */
    private final WeakHandler mHandler = new WeakHandler(mTimeout);
    private Context mContext;
    /**
     * Used both as the handler delay and as the SDK's own load timeout, so both limits expire
     * together.
     */
    private static final int AD_TIME_OUT = 3000;
    private static final int MSG_GO_MAIN = 1;
    public String mOriginalAppid;
    /**
     * Set true on error, on timeout or when an ad has no splash view. AdCsjSplashView.onFinishShow
     * resets it to false.
     */
    private boolean mIsLoadFailed = false;
    /**
     * Set true by each SDK load callback and never reset here, so after the first result the
     * timeout message does nothing.
     */
    private boolean mHasLoaded;

    private AdCsjSplashView mSplashView;
    /**
     * Set in loadSplashAd, so it stays false until a request has been made. getAdSplashView hides
     * the bottom bar when it is true.
     */
    private boolean isFullSplash = false;

    @Override
    public void onBack() {

    }

    @Override
    public void onCreate(Context activity) {
        AD_TAD = "csj";
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            Toast.makeText(activity, "X86平台不支持穿山甲广告！", Toast.LENGTH_LONG).show();
            return;
        }
        CSJAdInitManager.getInstance().init(activity);
    }

    @Override
    public boolean onSplashClose(View splash) {
        if (splash instanceof AdCsjSplashView) {
            ((AdCsjSplashView) splash).onWillCloseSplash();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateSplash(Context c, String appid, ICallBack callBack) {
        // The context must be an Activity, because the view and getRealHeight need one.
        return getAdSplashView((Activity) c, appid, callBack);
    }

    @Override
    public void pullAds(Context activity) {
        // Both ids are read before the load starts, because getNativeSplashAd checks AD_SPLASH_ID
        // and the ad callbacks use adpid.
        super.pullAds(activity);
        AD_SPLASH_ID = AdSplashUtil.getSplashAdpId(null, AD_TAD, "UNIAD_CSJ_SPLASH");
        adpid = AdSplashUtil.getSplashAdpId(null, "_adpid_", "UNIAD_SPLASH_ADPID");
        onCreate(activity);
        getNativeSplashAd(activity);
    }

    public void getNativeSplashAd(Context context) {
        // Every early exit reports "-9999" through execFail and starts no timer. The exits are an
        // x86 ABI, a missing splash id and a missing app key.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            execFail("-9999");
            Toast.makeText(context, "X86平台无法正常运行穿山甲广告！", Toast.LENGTH_LONG).show();
            return;
        }
        this.mContext = context;
        // isAppKeyNull re-reads the key when it is empty, so a key configured late still passes
        // here.
        if (PdrUtil.isEmpty(AD_SPLASH_ID) || CSJAdInitManager.getInstance().isAppKeyNull()) {
            execFail("-9999");
            return;
        }

        sPullBeginTime = System.currentTimeMillis();

        CSJAdInitManager.getInstance().init(context);

        //创建TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // The timer is armed before the request so that it also covers a request that never calls
        // back. After 3000 ms without a callback, mTimeout closes the splash.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        //创建广告请求参数AdSlot并请求广告
        loadSplashAd();
    }

    private void loadSplashAd() {
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        float scale = 1080.0F / getScreenWidthPixels(mContext);
        String fs = AdSplashUtil.getSplashAdpId(null, "_fs_", "UNIAD_FULL_SPLASH");
        // Only the exact string "1" turns on full-screen mode. A null or any other value leaves it
        // off.
        isFullSplash = "1".equals(fs);
        // Full-screen mode asks for the whole usable height. Otherwise it asks for 17/20 of that
        // height times scale. The integer division runs first: 1920 / 20 * 17 = 1632, and 1632 *
        // 1.5 = 2448.
        int imgHeight = isFullSplash ? getRealHeight((Activity) mContext) : (int) ((getRealHeight((Activity) mContext) / 20 * 17) * scale);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AD_SPLASH_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, imgHeight)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Logger.d(TAG, message);
                // Setting mHasLoaded stops a later timer from acting. The SDK code goes to
                // execFail, and the splash is then closed.
                mIsLoadFailed = true;
                mHasLoaded = true;
                execFail(String.valueOf(code));
                closeImmediately();
            }

            @MainThread
            @Override
            public void onTimeout() {
                mIsLoadFailed = true;
                mHasLoaded = true;
                execFail("timeout");
                closeImmediately();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                mHasLoaded = true;
                execSuccess();
                // The timer is removed on every load, a null ad included, so it cannot close a
                // view that is showing the ad.
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    return;
                }
                //获取SplashView
                mTTSplashAd = ad;
                // An ad without a splash view counts as a load failure and closes the splash at
                // once.
                if (ad.getSplashView() == null) {
                    mIsLoadFailed = true;
                    closeImmediately();
                } else {
                    //把SplashView添加到ViewGroup中
                    if (mSplashView != null) {
                        mSplashView.updateAd(ad);
                    }
                }
                //设置SplashView的交互监听器

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Logger.d(TAG, "onAdClicked");
                        // If start-up has already asked to close, the click closes the splash now.
                        // Otherwise the view is marked so that onWillCloseSplash closes it without
                        // waiting.
                        commitData(41);
                        if (mSplashView != null) {
                            if (mSplashView.isSplashClose()) {
                                closeImmediately();
                            } else {
                                mSplashView.setAdCloseImmediately(true);
                            }
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Logger.d(TAG, "onAdShow");
                        commitData(40);
                        // Counts this show under adpid and AD_TAD, after reporting tid 40.
                        AdSplashUtil.saveADShowCount(adpid, AD_TAD);
                    }

                    @Override
                    public void onAdSkip() {
                        Logger.d(TAG, "onAdSkip");
                        closeImmediately();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.d(TAG, "onAdTimeOver");
                        closeImmediately();
                    }
                });
            }
        }, AD_TIME_OUT);
    }

    private void closeOnAdShow() {
        mSplashView.closeAdImmediately();
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Checks for a null view and always clears the timer. closeAdImmediately ends in
     * onCloseSplash, which nulls mSplashView, so a second call only clears the handler.
     */
    private void closeImmediately() {
        if (mSplashView != null) {
            mSplashView.closeAdImmediately();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    public View getAdSplashView(Activity activity, String originalAppid, ICallBack close) {
        // Falls back to the bundle "appid" when the caller passes an empty id. The view reports
        // this value in its close callback.
        mOriginalAppid = TextUtils.isEmpty(originalAppid) ? get("appid") : originalAppid;
        // An existing view is reused, and only its callback is swapped. A new one is built after
        // onCloseSplash has cleared the field.
        if (mSplashView == null) {
            mSplashView = new AdCsjSplashView(activity, this, close, mTTSplashAd);
        } else {
            mSplashView.setCallBack(close);
        }
        if (isFullSplash) mSplashView.bottomIcon.setVisibility(View.GONE);
        return mSplashView;
    }

    /**
     * Called from the view's onFinishShow. Dropping both references makes the next getAdSplashView
     * build a fresh view.
     */
    public void onCloseSplash() {
        mSplashView = null;
        mTTAdNative = null;
    }


    String get(String key) {
        // Reads a string value from the bundle data stored under ADHandler.AdTag.
        return SP.getBundleData(ADHandler.AdTag, key);
    }

    public int getBgColor() {
        // A "bg" value that stringToColor returns as -1 falls back to white.
        String bg = get("bg");
        int color = PdrUtil.stringToColor(bg);
        if (color == -1) {
            color = Color.WHITE;
        }
        return color;
    }

    private int getScreenWidthPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    private int getRealHeight(Activity context) {
        // Takes the full physical height and subtracts the navigation bar only when the device has
        // one and it is showing. For example, 2340 px with a shown 126 px bar gives 2214.
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        int height = dm.heightPixels;
        if (!PdrUtil.hasNavBar(context)) {
            return height;
        }
        if (PdrUtil.isNavigationBarShowing(context)) {
            height -= PdrUtil.getNavigationBarHeight(context);
        }
        return height;
    }

    public Drawable getIcon() {
        // The "img" path is read through PlatformUtil unless it lies under the device root, in
        // which case the file is decoded if it exists. A failed read or decode returns null, and
        // the view then shows the app icon and name.
        String imgPath = get("img");
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imgPath)) {
            if (!PdrUtil.isDeviceRootDir(imgPath)) {
                try (InputStream is = PlatformUtil.getInputStream(imgPath, 0)) {
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                }
            } else {
                File file = new File(imgPath);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(imgPath);
                }
            }
        }
        return bitmap != null ? new BitmapDrawable(bitmap) : null;
    }

    public void commitData(final int tid) {
        // Runs on the thread pool. It sends the bundle "adid", the app key and both ad ids with
        // the given tid.
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String sid = get("adid");
                TestUtil.PointTime.commitTid(mContext, mOriginalAppid, "68", sid, tid, CSJAdInitManager.getInstance().getAppKey(), AD_SPLASH_ID, adpid);
            }
        });
    }

    public void setIsLoadFailed(boolean isLoadFailed) {
        this.mIsLoadFailed = isLoadFailed;
    }

    public boolean isLoadFailed() {
        return mIsLoadFailed;
    }
}
