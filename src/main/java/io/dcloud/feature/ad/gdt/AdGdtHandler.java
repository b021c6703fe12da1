/*
 * Drives a splash ad from the ad SDK. pullAds reads the slot ids, and getNativeSplashAd fetches an
 * ad without showing it. getAdSplashView then attaches the app callback and, after a 10 ms post,
 * shows the fetched ad inside the AdGdtSplashView container. The SDK listener reports load results
 * through execSuccess or execFail, sends click and exposure data through commitData, and closes
 * the view on dismissal, on failure or when the countdown hits zero. Handler and view share state
 * both ways: the view reads sPullBeginTime and mOriginalAppid, the listener sets mIsAdViewShow,
 * and the view clears mSplashView through onCloseSplash.
 */
package io.dcloud.feature.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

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

public class AdGdtHandler extends ADBaseHandler {

    private static final String TAG = "AdGdtHandler";

    /**
     * Static, so the slot id read in pullAds is shared by every handler instance; an empty value
     * makes getNativeSplashAd fail at once.
     */
    public static String AD_SPLASH_ID = "";

    /**
     * Set in getNativeSplashAd and used later by commitData as the context for reporting.
     */
    private Context mContext;
    // 开屏广告是以View的形式出现
    private AdGdtSplashView mSplashView;

    /**
     * Created by getNativeSplashAd and shown later by getAdSplashView; if the slot id was empty it
     * is not created by that pull.
     */
    private SplashAD splashAD;

    // 原始的应用appid,广点通广告不做请求，只是借着appid,去显示广点通的内容
    public String mOriginalAppid;

    // 开屏广告加载发起时间
    public long sPullBeginTime = 0L;


    @Override
    public void onCreate(Context activity) {
        // AD_TAD is also the key pullAds passes to getSplashAdpId to read the slot id, and the tag
        // used when saving the show count.
        AD_TAD = "gdt";
        GDTAdInitManager.getInstance().init(activity);
    }

    @Override
    public boolean onSplashClose(View splash) {
        // Only views created by this handler are closed here; returning false leaves any other
        // splash view to the caller.
        if (splash instanceof AdGdtSplashView) {
            AdGdtSplashView splashView = (AdGdtSplashView) splash;
            // onWillCloseSplash closes only if the ad timed out unshown or already asked to close;
            // otherwise the ad keeps running until its own close callback.
            splashView.onWillCloseSplash();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateSplash(Context activity, String appid, ICallBack callBack) {
        // The cast requires an Activity, which both the view and the SDK object need.
        return getAdSplashView((Activity) activity, appid, callBack);
    }

    @Override
    public void pullAds(Context activity) {
        super.pullAds(activity);
        // 申请开屏
        AD_SPLASH_ID = AdSplashUtil.getSplashAdpId(null, AD_TAD, "UNIAD_GDT_SPLASH");
        // adpid is read here so that the show count and the reports use the same id as this pull.
        adpid = AdSplashUtil.getSplashAdpId(null, "_adpid_", "UNIAD_SPLASH_ADPID");
        // Fetches now; showing waits until getAdSplashView is called.
        getNativeSplashAd(activity);
    }

    //////////////开屏广告相关/////////////////
    public static String adpid = "";

    /**
     * 拉取开屏广告
     *
     * @param activity        展示开屏的activity
     */
    public void getNativeSplashAd(Context activity) {

        mContext = activity;
        // No slot id configured: failure is reported with -9999, and neither the view nor the SDK
        // object is created.
        if (TextUtils.isEmpty(AD_SPLASH_ID)) {
            execFail("-9999");
            return;
        }

        //要调用广告sdk的初始化工作
        GDTAdInitManager.getInstance().init(activity);


        // The view's imm compares against this start time and closes once 4500 ms have passed with
        // no ad presented. For example, a pull at t=1000 followed by the app becoming ready at
        // t=6000 gives 5000 ≥ 4500, so the view closes if onADPresent has not fired.
        sPullBeginTime = System.currentTimeMillis();
        //创建开屏容器
        mSplashView = new AdGdtSplashView((Activity) activity, this);

        //创建 SplashAD 实例
        splashAD = new SplashAD((Activity) activity, AD_SPLASH_ID, mSplashADListener, 0);

        //只拉取广告，稍后在 getAdSplashView 中展示
        splashAD.fetchAdOnly();
    }


    //开屏回调处理
    private SplashADListener mSplashADListener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            Logger.d(TAG, "广告关闭时调用，可能是用户关闭或者展示时间到。此时一般需要跳过开屏的 Activity，进入应用内容页面");
            closeImmediately();

        }

        /**
         * 广告加载失败时调用
         *
         * @param error {@link AdError} 对象包含了错误码和错误信息，错误码的详细内容可以参考文档第5章
         */
        @Override
        public void onNoAD(AdError error) {
            String id = String.valueOf(error.getErrorCode());
            // Only for code 6000 is the SDK message appended: code 6000 with message "x" reports
            // "6000(x)", while other codes report just the number.
            if (error.getErrorCode() == 6000) {
                id = id + "(" + error.getErrorMsg() + ")";
            }
            execFail(id);
            // Set after execFail; onFinishShow resets it to false when the view closes.
            mIsLoadFailed = true;
            Logger.d(TAG, "广告加载失败，error 对象包含了错误码和错误信息，错误码的详细内容可以参考文档第5章 " + error.getErrorCode() + " = " + error.getErrorMsg());

            //进入应用主页面
            closeImmediately();
        }

        @Override
        public void onADPresent() {
            Logger.d(TAG, "广告成功展示时调用，成功展示不等于有效展示（比如广告容器高度不够）");
            // Marks the ad as shown so the 4.5 s check in AdGdtSplashView no longer closes the
            // splash.
            mSplashView.mIsAdViewShow = true;
        }

        /**
         * 广告被点击时调用，不代表满足计费条件（如点击时网络异常）
         */
        @Override
        public void onADClicked() {
            Logger.d(TAG, "广告被点击时调用，不代表满足计费条件（如点击时网络异常）");
            // Reports state 41 on a background thread.
            commitData(41);
        }

        /**
         * 倒计时回调，剩余时间为 0 时关闭广告
         */
        @Override
        public void onADTick(long remainingMillis) {
            Logger.d(TAG, "倒计时回调，返回广告还将被展示的剩余时间，单位是 ms " + remainingMillis);
            // Only an exact 0 closes here. After the first close, onCloseSplash has nulled
            // mSplashView, so later close calls do nothing.
            if (remainingMillis == 0) {
                closeImmediately();
            }
        }

        @Override
        public void onADExposure() {
            //广告曝光，提交展示统计
            Logger.d(TAG, "广告曝光时调用，此处的曝光不等于有效曝光（如展示时长未满足）");
            commitData(40);
            // Records the show count under adpid and AD_TAD after the exposure report.
            AdSplashUtil.saveADShowCount(adpid, AD_TAD);
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            //开屏广告加载完成后回调
            execSuccess();
        }

    };



    private void closeImmediately() {
        // mSplashView is null before any pull and after onCloseSplash, so SDK callbacks arriving
        // then are ignored.
        if (mSplashView != null) {
            mSplashView.closeAdImmediately();
        }
    }

    private void showToast(String msg) {
    }

    public View getAdSplashView(Activity activity, String appid, ICallBack callBack) {
        // An empty appid argument falls back to the bundled appid; commitData and the view's close
        // callback pass this value on.
        mOriginalAppid = TextUtils.isEmpty(appid) ? get("appid") : appid;
        // If no pull created a view, a new one is built here with the callback; otherwise the
        // pulled view gets the callback attached.
        if (mSplashView == null) {
            mSplashView = new AdGdtSplashView(activity, this, callBack);
        } else {
            mSplashView.setCallBack(callBack);
        }
        final String fs = AdSplashUtil.getSplashAdpId(null, "_fs_", "UNIAD_FULL_SPLASH");
        // The fs value "1" hides the bottom bar that holds the app icon and name.
        if ("1".equals(fs)) {
            // 隐藏图标
            mSplashView.bottomIcon.setVisibility(View.GONE);
        }
        // 展示开屏
        mSplashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown while showing is caught here and not reported, so closing
                // then depends on the view's own close paths.
                try {
                    if (splashAD != null) {
                        // showAd fills the frame the view exposes as mSplashViewContainer.
                        splashAD.showAd(mSplashView.mSplashViewContainer);
                    }
                } catch (Exception e) {
                }
            }
        }, 10);
        return mSplashView;
    }

    public void onCloseSplash() {
        // Called from the view's onFinishShow; dropping the reference turns closeImmediately into
        // a no-op afterwards.
        mSplashView = null;
    }

    String get(String name) {
        // All settings come from bundle data under ADHandler.AdTag; the keys used in this class
        // are appid, bg, img and adid.
        return SP.getBundleData(ADHandler.AdTag, name);
    }

    public int getBgColor() {
        String bgColorStr = get("bg");
        // The bg string is converted by PdrUtil.stringToColor, and initView uses the result as the
        // splash background.
        int bgColor = PdrUtil.stringToColor(bgColorStr);
        return bgColor;
    }

    public Drawable getIcon() {
        String iconPath = get("img");
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(iconPath)) {
            // Paths not under the device root are opened through PlatformUtil; device paths are
            // decoded only if the file exists. An IO or decode failure leaves bitmap null.
            if (!PdrUtil.isDeviceRootDir(iconPath)) {
                try (InputStream is = PlatformUtil.getInputStream(iconPath, 0)) {
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                }
            } else {
                File file = new File(iconPath);
                if (file.exists()) {
                    bitmap = BitmapFactory.decodeFile(iconPath);
                }
            }
        }
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        }
        // A null result tells initView to show the default app icon and name instead.
        return null;
    }

    @Override
    public void onBack() {
        // 广告不做返回键处理
    }

    //////////////开屏回调的数据埋点////////////////////////
    public void commitData(final int state) {
        // Reporting runs on a pool thread, and mOriginalAppid, adid and the ids are read when the
        // task runs, not when commitData is called.
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                String adid = get("adid");
                TestUtil.PointTime.commitTid(mContext, mOriginalAppid, "67", adid, state, GDTAdInitManager.getInstance().getAppKey(), AD_SPLASH_ID, adpid);
            }
        });
    }

    // 加载失败
    private boolean mIsLoadFailed = false;

    /**
     * The splash view clears this when it closes, so the next splash starts without the failure
     * flag.
     */
    public void setIsLoadFailed(boolean isLoadFailed) {
        this.mIsLoadFailed = isLoadFailed;
    }

    public boolean isLoadFailed() {
        return this.mIsLoadFailed;
    }

}
