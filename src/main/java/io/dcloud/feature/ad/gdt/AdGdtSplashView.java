/*
 * Builds the full-screen splash layout for an ad and decides when to hand control back to the app.
 * initView inflates the splash layout, shows either a configured icon or the app's own icon and
 * name, and nests the ad main layout, whose image frame becomes the SDK's ad container. Closing
 * happens in onFinishShow. It is reached from the handler's closeAdImmediately, or from
 * onWillCloseSplash when the app is ready and the ad has either timed out unshown or already asked
 * to close. onFinishShow fires the app callback once, resets and detaches the handler, and empties
 * the ad container.
 */
package io.dcloud.feature.ad.gdt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.internal.splash.ISplash;

import java.util.ArrayList;
import java.util.List;

public class AdGdtSplashView extends FrameLayout implements ISplash {
    /**
     * Null until set by the three-argument constructor or setCallBack; onFinishShow calls it once
     * and then clears it.
     */
    ICallBack mCallBack;
    ViewGroup mMainView;
    TextView mSkipView;
    /**
     * The bottom bar with the icon and name; the handler hides it for a full-screen splash.
     */
    View bottomIcon;
    /**
     * Read by imm and onFinishShow, and cleared at the end of the first onFinishShow.
     */
    AdGdtHandler mAdGdtHandler;
    Activity mActivity;

    // 开屏广告容器
    public FrameLayout mSplashViewContainer;
    // 开屏是否已经关闭
    boolean isSplashClose = false;
    // 是否成功展示（如果超时4.5s且isAdShow==false，则直接关掉）
    public boolean mIsAdViewShow = false;
    // 广告已经要求立即关闭
    boolean isAdCloseImmediately = false;


    public AdGdtSplashView(Activity activity, AdGdtHandler adGdtHandler) {
        super(activity);
        mActivity = activity;
        mAdGdtHandler = adGdtHandler;
        initView();
    }

    public AdGdtSplashView(Activity activity, AdGdtHandler adGdtHandler, ICallBack callBack) {
        this(activity, adGdtHandler);
        mCallBack = callBack;
    }

    public void setCallBack(ICallBack callBack) {
        this.mCallBack = callBack;
    }

    private void initView() {
        mIsAdViewShow = false;
        isAdCloseImmediately = false;

        View view = LayoutInflater.from(mActivity).inflate(
                RInformation.getInt(mActivity, "layout", "ad_dcloud_splash"), null);
        // The background colour comes from the handler's bg setting, so the handler must be
        // assigned before initView runs, as both constructors do.
        view.setBackgroundColor(mAdGdtHandler.getBgColor());
        addView(view);
        //只需要用到 ad_dcloud_splash_container
        ViewGroup splashContainer = view
                .findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_splash_container"));

        // 设置APP的图标、名称
        Drawable iconDrawable = mAdGdtHandler.getIcon();
        bottomIcon = view.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_splash_bottom_bar"));
        // With no configured icon, the single icon is hidden and the app icon and name are shown;
        // otherwise only the configured icon is shown.
        if (iconDrawable == null) {
            // 如果没有就显示默认的图标和名称
            ImageView iconSingleView = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"));
            // findViewById searches this FrameLayout, which already contains the inflated view, so
            // ids inside the layout are found.
            iconSingleView.setVisibility(View.GONE);
            ((ImageView) findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon")))
                    .setImageDrawable(AdSplashUtil.getApplicationIcon(mActivity));
            ((TextView) findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name")))
                    .setText(AdSplashUtil.getApplicationName(mActivity));
        } else {
            // 只显示配置的图标
            ImageView iconSingleView = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"));
            iconSingleView.setVisibility(View.VISIBLE);
            iconSingleView.setImageDrawable(iconDrawable);
            findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name")).setVisibility(GONE);
            findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon")).setVisibility(GONE);
        }

        // 广告主体区域
        mMainView = (ViewGroup) LayoutInflater.from(mActivity)
                .inflate(RInformation.getInt(mActivity, "layout", "ad_dcloud_main"),
                        null);

        // mMainView goes into the splash container, and its image frame is where the SDK draws the
        // ad.
        splashContainer.addView(mMainView);
        mSplashViewContainer = mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
        // The ad-text label in the main layout is always hidden.
        mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_adtext")).setVisibility(View.GONE);
    }


    @Override
    public void setNameText(String name) {
        //在初始化中处理
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        //在初始化中处理
    }

    public void onWillCloseSplash() {
        Logger.d("onWillCloseSplash", "APP初始化逻辑完成调用");
        isSplashClose = true;
        // Closes in only two cases. If the ad is showing and has not asked to close, the splash
        // stays until the SDK's dismiss or countdown callback closes it.
        if (imm()) {
            // 超时且广告未展示，直接关闭并转到首页
            onFinishShow();
        } else if (isAdCloseImmediately) {
            // 广告已要求关闭，直接进入首页
            onFinishShow();
        }
    }

    // 立即关闭广告并进入首页
    public void closeAdImmediately() {
        // The flag is set first, so a later onWillCloseSplash also closes at once.
        isAdCloseImmediately = true;
        onFinishShow();
    }

    /////////////////////开屏相关/////////////////////
    // 拉取超过4.5s且广告仍未展示时返回 true
    private boolean imm() {
        if (mAdGdtHandler != null) {
            // For example, a pull at t=1000 checked at t=5600 gives 4600 ≥ 4500, so this returns
            // true without onADPresent; at t=5400 the gap is 4400 and it returns false.
            if (System.currentTimeMillis() - mAdGdtHandler.sPullBeginTime >= 4500L) {
                if (!mIsAdViewShow) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("ResourceType")
    private void onFinishShow() {
        try {
            ViewGroup view = (ViewGroup) mActivity.getWindow().getDecorView();
            // Only DecorView children matching both the fixed id and the fixed class name are
            // removed. They are collected first and removed after the loop so that removal does
            // not shift the indices being scanned. Any failure here is ignored so that the app
            // callback below still runs.
            List<View> removeItems = new ArrayList<>();
            // 移除广告 SDK 添加到 DecorView 上的残留视图
            for (int i = 0; i < view.getChildCount(); i++) {
               View item= view.getChildAt(i);
               if(item.getId() ==8 &&  item.getClass().getName().equals("com.qq.e.comm.plugin.y.k")){
                   removeItems.add(item);
               }
            }
            for (View item : removeItems) {
                view.removeView(item);
            }
        } catch (Exception e) {
        }
        // 回调APP，让APP打开首页
        if (mCallBack != null) {
            // Code 1 with the original appid tells the app to continue; clearing the callback
            // stops repeat closes from calling it again.
            mCallBack.onCallBack(1, mAdGdtHandler.mOriginalAppid);
            mCallBack = null;
        }
        if (mAdGdtHandler != null) {
            // 重置加载状态
            mAdGdtHandler.setIsLoadFailed(false);
            // 通知开屏已关闭
            mAdGdtHandler.onCloseSplash();
            // After this, imm returns false and later calls skip this block.
            mAdGdtHandler = null;
        }
        // The ad container is emptied on every call, including repeats.
        if(mMainView!=null) {
            ((FrameLayout)mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"))).removeAllViews();
        }
    }

    public void onBack() {

    }

}
