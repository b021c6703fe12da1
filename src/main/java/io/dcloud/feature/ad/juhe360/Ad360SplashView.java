/*
 * Hosts the 360 splash ad on screen. Construction inflates a background layout with a bottom logo
 * bar and nests an inner layout whose image frame the handler's render loader fills. Closing is a
 * handshake: the app calls onWillCloseSplash when its start-up is done, and the handler calls
 * closeAdImmediately or setAdCloseImmediately on ad events. onFinishShow is the common exit; it
 * fires the callback once, tells the handler to drop its references and empties the image frame.
 * Whether a slow ad may be abandoned depends on the handler's sPullBeginTime and on mIsAdViewShow,
 * which the handler sets here.
 */
package io.dcloud.feature.ad.juhe360;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.loader.splash.TorchNativeSplashAdLoader;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.nostra13.dcloudimageloader.core.DisplayImageOptions;
import com.nostra13.dcloudimageloader.core.assist.ImageScaleType;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.internal.splash.ISplash;

/**
 * 360闪屏广告
 */
@SuppressLint("ViewConstructor")
public class Ad360SplashView extends FrameLayout implements ISplash {

    Activity mActivity;
    ViewGroup mMainView;
    View bottomIcon;
    public FrameLayout mSplashViewContainer;
    TextView mSkipView;
    DisplayImageOptions mImageOptions;
    /**
     * Set once the app reports it is ready to leave the splash; the handler's click path reads it
     * to decide whether to close at once.
     */
    boolean isSplashClose = false;
    /**
     * When true, onWillCloseSplash finishes at once instead of waiting for the ad.
     */
    boolean isAdCloseImmediately = false;
    /**
     * Set by the handler when the ad is shown; a shown ad is not cut off by the timeout in imm.
     */
    public boolean mIsAdViewShow = false;
    public boolean isSplashClose() {
        return isSplashClose;
    }

    /**
     * mAd360Handler must be assigned before initView, which reads the background colour and icon
     * from it.
     */
    public Ad360SplashView(Activity context, Ad360Handler ad360Handler) {
        super(context);
        mActivity = context;
        mAd360Handler = ad360Handler;
        initView();
    }

    public void setAdCloseImmediately(boolean adCloseImmediately) {
        isAdCloseImmediately = adCloseImmediately;
    }

    public Ad360SplashView(Activity context, Ad360Handler ad360Handler, ICallBack call) {
        this(context, ad360Handler);
        mCallBack = call;
    }

    /**
     * Variant that also keeps a native ad and its loader; bindClickEvent calls onAdClick on
     * mSplashAd.
     */
    public Ad360SplashView(Activity context, Ad360Handler ad360Handler, ICallBack call, TorchNativeSplashAd ad, TorchNativeSplashAdLoader adLoader) {
        this(context, ad360Handler);
        mCallBack = call;
        mSplashAd = ad;
        mSplashAdLoader = adLoader;
    }

    /**
     * Variant that keeps a native ad together with a render loader.
     */
    public Ad360SplashView(Activity context, Ad360Handler ad360Handler, ICallBack call, TorchNativeSplashAd ad, TorchRenderSplashAdLoader renderAdLoader) {
        this(context, ad360Handler);
        mCallBack = call;
        mSplashAd = ad;
        mTorchRenderSplashAdLoader = renderAdLoader;
    }

    public void setCallBack(ICallBack call) {
        mCallBack = call;
    }


    ICallBack mCallBack;
    TorchNativeSplashAd mSplashAd;
    TorchNativeSplashAdLoader mSplashAdLoader;
    TorchRenderSplashAdLoader mTorchRenderSplashAdLoader;

    @Override
    public void setImageBitmap(Bitmap bitmap) {
    }

    @Override
    public void setNameText(String name) {
    }


    Ad360Handler mAd360Handler;

    /**
     * Resets the close flags, then builds the view tree. Layout and id numbers are looked up by
     * name through RInformation at run time.
     */
    private void initView() {
        isAdCloseImmediately = false;
        mIsAdViewShow = false;
        int layoutId = RInformation.getInt(mActivity, "layout", "ad_dcloud_splash");
        final View rootView = LayoutInflater.from(mActivity).inflate(layoutId, null);
        int bgColor = mAd360Handler.getBgColor();
        rootView.setBackgroundColor(bgColor);
        // The root must be added first: the later findViewById calls run on this view and search
        // its children.
        addView(rootView);

        int id = RInformation.getInt(mActivity, "id", "ad_dcloud_splash_container");
        ViewGroup splashContainer = rootView.findViewById(id);
        id = RInformation.getInt(mActivity, "id", "ad_dcloud_splash_bottom_bar");
        bottomIcon = rootView.findViewById(id);

        // Without a custom icon, the bar shows the app icon and name. With one, only the single
        // icon is shown.
        Drawable ad360icon = mAd360Handler.getIcon();
        if (ad360icon == null) {
            ImageView bottomIconAction = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"));
            bottomIconAction.setVisibility(GONE);
            bottomIconAction = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon"));
            bottomIconAction.setImageDrawable(AdSplashUtil.getApplicationIcon(mActivity));

            TextView bottomTextAction = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name"));
            String appName = AdSplashUtil.getApplicationName(mActivity);
            bottomTextAction.setText(appName);
        } else {
            // 如果有自己的设定闪屏logo，使用自己的。
            ImageView bottomIconAction = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon_single"));
            bottomIconAction.setVisibility(View.VISIBLE);
            bottomIconAction.setImageDrawable(ad360icon);

            View bottomTextAction = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_name"));
            bottomTextAction.setVisibility(View.GONE);
            bottomTextAction = findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_icon"));
            bottomTextAction.setVisibility(View.GONE);
        }

        int imageId = RInformation.getInt(mActivity, "layout", "ad_dcloud_main");
        mMainView = (ViewGroup) LayoutInflater.from(mActivity).inflate(imageId, null);
        splashContainer.addView(mMainView);

        final FrameLayout imgContainer = mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
        // Exposed so the handler can give this frame to the render loader as the ad's parent.
        mSplashViewContainer = imgContainer;

        View adLabelText = mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_adtext"));
        adLabelText.setVisibility(GONE);
    }

    /**
     * Last touch-down and touch-up positions, passed to the SDK with a click.
     */
    private Point downPoint, upPoint;


    /**
     * The touch listener returns false, so the event still reaches the click listener. The click
     * listener forwards both recorded points to the native ad and logs a click with type 41.
     */
    private void bindClickEvent(final View imgContainer) {

        imgContainer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downPoint = new Point((int) event.getX(), (int) event.getY());
                }
                //当手指离开的时候
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upPoint = new Point((int) event.getX(), (int) event.getY());
                }

                return false;
            }
        });

        imgContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplashAd.onAdClick(mActivity, imgContainer, downPoint, upPoint);
                mAd360Handler.commitData(41, "1");

            }
        });
    }

    /**
     * Called when the app is ready to leave the splash. For a video ad it only records
     * isSplashClose. Otherwise it finishes at once if the load timed out without showing, or if an
     * ad event already asked for an immediate close. In every other case the view waits for a
     * later handler event to call closeAdImmediately.
     */
    public void onWillCloseSplash() {
        Logger.d("onWillCloseSplash", "APP初始化逻辑完成调用");
        isSplashClose = true;
        if (mSplashAd != null && mSplashAd.hasVideo()) {

        } else {
            if (imm()) {
                onFinishShow();
            } else {
                if (isAdCloseImmediately) {
                    // 广告有方法调用该方法，不走定时操作。
                    onFinishShow();
                }
            }
        }
    }

    /**
     * Used by the handler on load failure, on ad close, and on a click after the splash is marked
     * closed.
     */
    public void closeAdImmediately() {
        isAdCloseImmediately = true;
        onFinishShow();
    }

    /**
     * 拉取广告已超过4.5秒且广告尚未展示时返回true
     *
     * @return
     */
    private boolean imm() {
        // A null handler means onFinishShow already ran, so no timeout applies.
        if (mAd360Handler != null) {
            // 4.5s
            long nowTime = System.currentTimeMillis();
            // Elapsed time since the pull began, compared with 4500 ms. For example, a pull at
            // 10000 ms checked at 14600 ms gives 4600 >= 4500, so it has timed out unless the ad
            // is showing.
            boolean isTimedOut = nowTime - mAd360Handler.sPullBeginTime >= 1000 * 4.5;
            if (isTimedOut && !mIsAdViewShow) {
                return true;
            }
        }
        return false;
    }

    /**
     * Repeat calls do not fire the callback or touch the handler again, because both references
     * are cleared after first use; later calls only empty the image frame.
     */
    private void onFinishShow() {
        if (null != mCallBack) {
            // Reports the appid chosen in getAdSplashView.
            mCallBack.onCallBack(1, mAd360Handler.mOriginalAppid);
            mCallBack = null;
        }
        if (null != mAd360Handler) {
            mAd360Handler.setIsLoadFailed(false);
            mAd360Handler.onCloseSplash();
            mAd360Handler = null;
        }

        if (null != mMainView) {
            final FrameLayout imgContainer = mMainView.findViewById(RInformation.getInt(mActivity, "id", "ad_dcloud_main_img"));
            // Removing the children takes the rendered ad out of the view.
            imgContainer.removeAllViews();
        }
    }


    /**
     * Built lazily once and then reused. It uses disc and memory caching, no scaling, ARGB_8888,
     * and a transparent placeholder while loading.
     */
    private DisplayImageOptions getIconDisplayOptions() {
        if (mImageOptions == null) {

            ColorDrawable transparentBgColor = new ColorDrawable(Color.TRANSPARENT);
            mImageOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(transparentBgColor)
                    .build();
        }
        return mImageOptions;
    }

    public void onBack() {
    }
}
