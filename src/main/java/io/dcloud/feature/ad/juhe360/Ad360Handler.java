/*
 * Drives a 360 Torch splash ad. pullAds reads the splash id, app key and placement id, initialises
 * the SDK, and starts a render loader that draws into the image frame of a freshly made
 * Ad360SplashView. onCreateSplash later hands that same view to the host with its callback, so a
 * pull made before the create means the loaded ad and the shown view are one object. The loader
 * listener reports load results, logs show and click statistics through commitData on a pool
 * thread, and closes the view on failure or ad close. Ad360SplashView calls back into
 * onCloseSplash, getBgColor, getIcon and setIsLoadFailed.
 */
package io.dcloud.feature.ad.juhe360;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.loader.splash.TorchNativeSplashAdLoader;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.AndroidResources;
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

/**
 * 360闪屏广告
 */
public class Ad360Handler extends ADBaseHandler {

    /**
     * 用于记录闪屏获取时间，如果获取时间大于界定值则不在显示。
     */
    public long sPullBeginTime = 0;
    private Context mContext;
    private Ad360SplashView mSplashView;
    /**
     * Created on the context's main looper in onCreate.
     */
    Handler mHandler;

    private String TID = "24";
    private String TID360 = "64";
    private String TID360gdt = "65";
    private String TID360csj = "66";
    private String TIDgdt = "67";
    private String TIDcsj = "68";

    /**
     * Should run before pullAds: it sets AD_TAD to "360", the key that getNativeSplashAd uses to
     * look up the splash id and app key and that onAdShow uses to count shows.
     */
    public void onCreate(Context context) {

        mHandler = new Handler(context.getMainLooper());

        AD_TAD = "360";

        isTorchInit = true;
    }

    /**
     * Static, so the flag is shared by every handler instance once any one is created.
     */
    public static boolean isTorchInit;

    /**
     * Returns true only for a view this handler built, after asking it to close; any other view
     * type is left to the caller.
     */
    @Override
    public boolean onSplashClose(View adView) {
        if (adView instanceof Ad360SplashView) {
            ((Ad360SplashView) adView).onWillCloseSplash();
            return true;
        }
        return false;
    }

    @Override
    public void onBack() {
    }

    @Override
    public void pullAds(Context context) {
        // The base class runs first, then the 360 load starts.
        super.pullAds(context);
        getNativeSplashAd(context);
    }

    @Override
    public View onCreateSplash(Context context, String appId, ICallBack call) {
        // The cast requires an Activity; a plain Context throws ClassCastException.
        Activity activity = (Activity) context;
        return getAdSplashView(activity, appId, call);

    }


    private TorchNativeSplashAd mSplashAd;
    TorchNativeSplashAdLoader mSplashAdLoader;
    TorchRenderSplashAdLoader mTorchRenderSplashAdLoader;
    private boolean mIsLoadFailed = false;
    private String SPLASH_ID = "";
    private String APP_KEY = "";
    private String adpid = "";

    public void getNativeSplashAd(Context context) {
        mContext = context;

        // Ids come from AdSplashUtil, keyed by AD_TAD and manifest meta names.
        SPLASH_ID = AdSplashUtil.getSplashAdpId(null, AD_TAD, "UNIAD_360_SPLASH");
        adpid = AdSplashUtil.getSplashAdpId(null, "_adpid_", "UNIAD_SPLASH_ADPID");
        APP_KEY = AdSplashUtil.getAppKey("UNIAD_360_APPKEY", AD_TAD);

        // An empty splash id or app key ends the pull with code -9999 before the SDK is
        // initialised.
        if (TextUtils.isEmpty(SPLASH_ID) || TextUtils.isEmpty(APP_KEY)) {
            execFail("-9999");
            return;
        }
        // Any non-empty UNIAD_360_DEBUG meta value turns both SDK debug flags on.
        String debug = AndroidResources.getMetaValue("UNIAD_360_DEBUG");
        if (TextUtils.isEmpty(debug)) {
            TorchAd.initSdk(context, APP_KEY, false, false);
        } else {
            TorchAd.initSdk(context, APP_KEY, true, true);
        }

        // Start of the 4.5 second window that Ad360SplashView.imm measures against.
        sPullBeginTime = System.currentTimeMillis();
        TorchAdSpace adSpace = new TorchAdSpace(SPLASH_ID);


        // Built without a callback; getAdSplashView later reuses this view and attaches the
        // callback.
        mSplashView = new Ad360SplashView((Activity) context, this);

        mTorchRenderSplashAdLoader = TorchAd.getRenderSplashAdLoader((Activity) context, adSpace, mTorchAdViewLoaderListener);
        // The render loader draws the ad straight into the view's image frame.
        mTorchRenderSplashAdLoader.setAdViewGroup(mSplashView.mSplashViewContainer);
        mTorchRenderSplashAdLoader.loadAds();
    }


    /**
     * SDK events for the render loader. Each path that ends the ad goes through closeImmediately,
     * which does nothing once mSplashView has been cleared.
     */
    TorchAdViewLoaderListener mTorchAdViewLoaderListener = new TorchAdViewLoaderListener() {
        @Override
        public void onAdLoadSuccess(String adSpaceId) {
            execSuccess();
            Logger.d("TorchAdViewLoaderListener", "onAdLoadSuccess " + adSpaceId);
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            execFail(String.valueOf(code));
            Logger.d("TorchAdViewLoaderListener", "onAdLoadFailed errCode：" + code + "  errMsg：" + msg);
            closeImmediately();
        }

        @Override
        public void onAdShow() {
            Logger.d("TorchAdViewLoaderListener", "onAdShow ");
            // Once the ad is marked as shown, the timeout in imm no longer forces an early finish.
            mSplashView.mIsAdViewShow = true;
            commitData(40, "1");//開屏-播放
            AdSplashUtil.saveADShowCount(adpid, AD_TAD);
        }

        @Override
        public void onAdClose() {
            Logger.d("TorchAdViewLoaderListener", "onAdClose ");
            closeImmediately();
        }

        // If the app has already asked to close the splash, finish now; otherwise flag the view so
        // onWillCloseSplash finishes without waiting.
        @Override
        public void onAdClick() {
            Logger.d("TorchAdViewLoaderListener" + "onAdClick ");

            commitData(41, "1");//開屏-點擊
            if (mSplashView != null) {
                if (mSplashView.isSplashClose()) {
                    closeImmediately();
                } else {
                    mSplashView.setAdCloseImmediately(true);
                }
            }
        }
    };

    private void closeImmediately() {
        if (mSplashView != null) {
            mSplashView.closeAdImmediately();
        }
    }

    public String mOriginalAppid;

    public View getAdSplashView(Activity act, String appid, ICallBack call) {
        // Falls back to the stored appid when the caller passes none; onFinishShow hands this
        // value to the callback.
        mOriginalAppid = TextUtils.isEmpty(appid) ? get("appid") : appid;

        if (mSplashView == null) {
            mSplashView = new Ad360SplashView(act, this, call);
        } else {
            mSplashView.setCallBack(call);
        }
        // A "_fs_" value of "1" hides the bottom logo bar so the ad fills the screen.
        String full = AdSplashUtil.getSplashAdpId(null, "_fs_", "UNIAD_FULL_SPLASH");
        if ("1".equals(full)) {
            mSplashView.bottomIcon.setVisibility(View.GONE);
        }

        return mSplashView;
    }

    /**
     * Drops the view and ad so the next pull or create builds new ones; called from
     * Ad360SplashView.onFinishShow.
     */
    public void onCloseSplash() {
        mSplashView = null;
        mSplashAd = null;
    }

    /**
     * Reads values from the bundle data stored under ADHandler.AdTag.
     */
    String get(String key) {
        return SP.getBundleData(ADHandler.AdTag, key);
    }

    /**
     * A result of -1 from PdrUtil.stringToColor is treated as no colour and becomes white.
     */
    public int getBgColor() {
        String bgStr = get("bg");
        int color = PdrUtil.stringToColor(bgStr);
        if (color == -1) {
            color = Color.WHITE;
        }
        return color;
    }

    /**
     * Returns null when no "img" path is stored, the file is missing, reading throws, or the bytes
     * do not decode; Ad360SplashView then shows the app icon and name instead. Paths under the
     * device root are read as files, others through PlatformUtil.
     */
    public Drawable getIcon() {
        String iconPath = get("img");
        Bitmap bm = null;
        if (!TextUtils.isEmpty(iconPath)) {
            if (!PdrUtil.isDeviceRootDir(iconPath)) {
                try (InputStream is = PlatformUtil.getInputStream(iconPath, 0)) {
                    bm = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                }
            } else if (new File(iconPath).exists()) {
                bm = BitmapFactory.decodeFile(iconPath);
            }
        }
        if (bm != null) {
            return new BitmapDrawable(bm);
        }
        return null;
    }


    /**
     * Runs on the thread pool, keeping the statistics call off the caller's thread. thirdType
     * picks the tid: "1" gives TID360, "6" TID360gdt, "9" TID360csj, and any other value keeps the
     * TID360 default. For example, commitData(41, "1") sends a click under TID360.
     */
    public void commitData(final int type, final String thirdType) {
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String tid = TID360;
                switch (thirdType) {
                    case "1":
                        tid = TID360;
                        break;
                    case "6":
                        tid = TID360gdt;
                        break;
                    case "9":
                        tid = TID360csj;
                        break;
                }
                // adid is read again from the bundle on each call, so the value sent is the one
                // stored at send time.
                String adid = get("adid");
                TestUtil.PointTime.commitTid(mContext, mOriginalAppid, tid, adid, type, APP_KEY, SPLASH_ID, adpid);
            }
        });
    }

    /**
     * Reset to false by Ad360SplashView.onFinishShow.
     */
    public void setIsLoadFailed(boolean isLoadFailed) {
        this.mIsLoadFailed = isLoadFailed;
    }

    public boolean isLoadFailed() {
        return mIsLoadFailed;
    }
}
