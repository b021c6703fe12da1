/*
 * Splash screen view that holds the TTAdSdk's ad view above a bottom bar, which shows either a
 * configured icon or the app's icon and name. AdCsjHandler may create it before the ad arrives,
 * and updateAd fills it later; each instance attaches an ad view at most once. Closing is a
 * handshake. onWillCloseSplash records that app start-up is done and closes only when the ad may
 * be dropped, while closeAdImmediately closes at once. onFinishShow fires the callback once,
 * resets the handler's failure flag and detaches from the handler.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.nostra13.dcloudimageloader.core.DisplayImageOptions;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.internal.splash.ISplash;

public class AdCsjSplashView extends FrameLayout implements ISplash {

    private DisplayImageOptions mImageOptions;
    ViewGroup mMainView;
    /**
     * Becomes true once start-up has asked to close. The handler's click listener reads it to
     * decide whether to close now.
     */
    boolean isSplashClose = false;
    /**
     * Guard set after the first addADView, so later updateAd calls do not replace an attached ad.
     */
    boolean isAdImageShow = false;
    /**
     * Set by a click during start-up or by closeAdImmediately. Once it is set, onWillCloseSplash
     * closes without waiting.
     */
    boolean isAdCloseImmediately = false;
    boolean isVideoCompleted = false;
    private long mShowImgTime = 0;
    Activity mActivity;
    ICallBack mCallBack;
    AdCsjHandler mAdCsjHandler;
    /**
     * Package-visible so that AdCsjHandler can hide the bar in full-screen mode.
     */
    View bottomIcon;
    private TTSplashAd mTtSplashAd;

    public void setCallBack(ICallBack callBack) {
        this.mCallBack = callBack;
    }
    public boolean isSplashClose() {
        return isSplashClose;
    }

    public AdCsjSplashView(Activity activity, AdCsjHandler adCsjHandler, ICallBack close, TTSplashAd ttSplashAd) {
        super(activity);
        mActivity = activity;
        mCallBack = close;
        mAdCsjHandler = adCsjHandler;
        mTtSplashAd = ttSplashAd;
        initView();
    }


    public void setAdCloseImmediately(boolean closeImmediately) {
        this.isAdCloseImmediately = closeImmediately;
    }


    private void initView() {
        // The flags are reset before the layout is built, so initAdMainSource can attach an ad
        // passed to the constructor.
        mShowImgTime = 0;
        isAdImageShow = false;
        isAdCloseImmediately = false;
        View root = LayoutInflater.from(mActivity).inflate(RInformation.getInt(mActivity, "layout", "ad_dcloud_splash"), null);
        root.setBackgroundColor(mAdCsjHandler.getBgColor());
        addView(root);
        ViewGroup splashContainer = root.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_splash_container"));
        Drawable icon = mAdCsjHandler.getIcon();
        bottomIcon = root.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_splash_bottom_bar"));
        // Without a configured icon, the single icon is hidden and the app icon and name are
        // shown. With one, it is the other way round.
        if (icon == null) {
            findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single")).setVisibility(GONE);
            ((ImageView) findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon")))
                    .setImageDrawable(AdSplashUtil.getApplicationIcon(mActivity));
            ((TextView) findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name")))
                    .setText(AdSplashUtil.getApplicationName(mActivity));
        } else {
            ImageView iconSingle = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"));
            iconSingle.setVisibility(VISIBLE);
            iconSingle.setImageDrawable(icon);
            findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name")).setVisibility(GONE);
            findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon")).setVisibility(GONE);
        }
        mMainView = (ViewGroup) LayoutInflater.from(mActivity).inflate(
                RInformation.getInt(mActivity, "layout", "ad_dcloud_main"), null);
        splashContainer.addView(mMainView);
        FrameLayout img = mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
        View mainTexts = mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_adtext"));
        mainTexts.setVisibility(View.GONE);
        // Failures while attaching the ad are printed, not thrown, so the constructor still
        // returns a usable view.
        try {
            initAdMainSource(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the new ad but attaches it only if none has been attached yet, because of
     * isAdImageShow.
     */
    public void updateAd(TTSplashAd ad) {
        if (mMainView != null) {
            mTtSplashAd = ad;
            FrameLayout img = mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
            try {
                initAdMainSource(img);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 将开屏广告视图添加到广告容器中（仅一次）
     */
    private void initAdMainSource(final FrameLayout img) throws Exception {
        Logger.d("initAdMainSource", "initAdMainSource");
        if (mTtSplashAd == null) {
            return;
        }
        if (!isAdImageShow) {
            addADView(img);
            isAdImageShow = true;
        }

    }

    private void addADView(FrameLayout img) throws Exception {
        // The SDK's view may still sit in another parent. Android's addView throws for a child
        // that already has a parent, so that parent is emptied first.
        img.removeAllViews();
        ViewParent parent = mTtSplashAd.getSplashView().getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        img.addView(mTtSplashAd.getSplashView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Closes now if imm() allows it or a click asked for it. Otherwise it waits for the handler to
     * call closeAdImmediately on skip, time-over or failure.
     */
    public void onWillCloseSplash() {
        Logger.d("onWillCloseSplash", "APP初始化逻辑完成调用");
        isSplashClose = true;
        if (imm()) {
            onFinishShow();
        } else if (isAdCloseImmediately) {
            onFinishShow();
        }
    }

    public void closeAdImmediately() {
        isAdCloseImmediately = true;
        onFinishShow();
    }

    private boolean imm() {
        // True only when at least 4500 ms have passed since the pull began and no ad is held. For
        // example, a start at 1000 and a now of 6000 with no ad gives 5000 >= 4500, so true.
        return mAdCsjHandler != null && System.currentTimeMillis() - mAdCsjHandler.sPullBeginTime >= 4500 && mTtSplashAd == null;
    }

    private void onFinishShow() {
        // The callback gets code 1 and is then nulled, so repeated finishes report only once.
        if (mCallBack != null) {
            mCallBack.onCallBack(1, mAdCsjHandler.mOriginalAppid);
            mCallBack = null;
        }
        // Detaching from the handler also makes imm() false from then on and stops later finishes
        // from touching the handler.
        if (mAdCsjHandler != null) {
            mAdCsjHandler.setIsLoadFailed(false);
            mAdCsjHandler.onCloseSplash();
            mAdCsjHandler = null;
        }
        // Empties the ad container, which releases the SDK view from this layout.
        if (mMainView != null) {
            ((FrameLayout) mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img")))
                    .removeAllViews();
        }
    }


    public void onBack() {

    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {

    }

    @Override
    public void setNameText(String name) {

    }
}
