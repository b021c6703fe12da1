/*
 * Renders an ad object from the com.qq.e ad SDK inside a host AdFlowView and reports its events.
 * renderBind stores the object and branches on its type. A NativeExpressADView is rendered or
 * positioned directly. A NativeUnifiedADData is matched by pattern type to one of four bind
 * methods; each inflates a layout, fills in texts and images, sizes the media area from the height
 * helpers and then hands off to afterBindView, which attaches the root at the parent's inner
 * offsets and registers one shared event listener. setStyle and configurationChange redo or resize
 * that render from the parent's mInner fields, so those fields must be current before either is
 * called.
 */
package io.dcloud.feature.ad.gdt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADFlowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ADGdtFlowView extends IADFlowView {
    private static final String TAG = "GdtAdFlowView";
    /**
     * Last object given to bind or renderBind; its runtime type decides which path renderBind and
     * setStyle take, and the event listener casts it again at callback time.
     */
    public Object           mAdObject;
    private Context         mContext;

    /**
     * Root of the current native layout; stays null until the first native render, and setStyle
     * and configurationChange use that null to skip work. Each native re-render replaces it after
     * preBindView has detached the old one.
     */
    private NativeAdContainer mAdRootView;
    private ViewGroup       mContentRootView;

    /**
     * Views looked up in the latest inflated layout; mTvBtnText is read again later by the
     * status-change callback, so it belongs to whichever layout was bound last.
     */
    private ImageView mImageView;
    private TextView  mTvTitle;
    private TextView  mTvDesc;
    private TextView  mTvBtnText;
    /**
     * Host view that supplies the webview, context, inner geometry, layout-adapt flag and download
     * listener.
     */
    public  AdFlowView parentView;
    private IWebview   mWebView;
    /**
     * Both ids go into every statistics commit; mDcloudAdpid also keys the saved show count.
     */
    private String     mAdpid;
    private String     mDcloudAdpid;

    public ViewGroup getmAdRootView() {
        return mAdRootView;
    }

    /**
     * Webview and context are read from flowView once, here, so flowView must be non-null and
     * already hold both.
     */
    public ADGdtFlowView(AdFlowView flowView, String adpid, String dcloudAdpid) {
        super();
        parentView = flowView;
        mWebView = parentView.getIWebview();
        mContext = parentView.getContext();
        mAdpid = adpid;
        mDcloudAdpid = dcloudAdpid;
    }

    @Override
    public void bind(Object obj) {
        // Only stores the object; nothing is drawn until renderBind or setStyle runs.
        mAdObject = obj;
    }

    @Override
    public void changeDownloadStatus() {
    }

    /**
     * 渲染和绑定 EventListener
     */
    @Override
    public void renderBind(Object obj) {
        mAdObject = obj;
        // Objects of any other type, and null, are stored but nothing is rendered.
        if (mAdObject instanceof NativeUnifiedADData) {
            renderByType();
        } else if (mAdObject instanceof NativeExpressADView) {
            addExpressAdView();
        }
    }


    private void addExpressAdView() {
        NativeExpressADView adView = (NativeExpressADView) mAdObject;

        // With children already in the parent, the express view is laid out at the inner offsets;
        // otherwise only render() is called and the view is not added here.
        if (parentView.getChildCount() > 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parentView.mInnerWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = parentView.mInnerTop;
            params.leftMargin = parentView.mInnerLeft;
            // An already attached view only gets new params, because adding a view that still has
            // a parent throws IllegalStateException in Android.
            if (adView.getParent() != null) {
                adView.setLayoutParams(params);
            } else {
                parentView.addView(adView, params);
            }
        } else {
            adView.render();
        }
    }


    // 按广告样式类型选择布局
    private void renderByType() {
        // Pattern type 1 uses the large-image layout, 2 video, 3 a group of three images and 4 the
        // small-image layout; any other value inflates nothing and leaves mAdRootView as it was.
        switch (((NativeUnifiedADData) mAdObject).getAdPatternType()) {
            case 1:
                bindLargeImageAd();
                break;
            case 2:
                bindVideoImageAd();
                break;
            case 3:
                bindGroupImageAd();
                break;
            case 4:
                bindSmallImageAd();
                break;
            default:
                break;
        }
    }

    /**
     * Detaches the previous root so that a re-render does not leave two ad layouts stacked in the
     * parent.
     */
    private void preBindView() {
        if (mAdRootView != null) {
            parentView.removeView(mAdRootView);
        }
    }

    private void commonBindView() {
        // The null check lets layouts that have no adText view pass through unchanged.
        TextView textView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "adText"));
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }

    }

    /**
     * Must run after a bind method has set mAdRootView and mTvBtnText and written mInnerHeight.
     * Example: with isLayoutAdapt false, top 40, content 180.5 and bottom 30.7 give mInnerHeight
     * (int) 251.2 = 251, so the root is added 251 pixels tall; with isLayoutAdapt true the height
     * is 0.
     */
    private void afterBindView() {
        NativeUnifiedADData obj = (NativeUnifiedADData) this.mAdObject;
        updateAdAction(mTvBtnText, obj);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parentView.mInnerWidth,
                parentView.isLayoutAdapt ? 0 : parentView.mInnerHeight);

        params.topMargin = parentView.mInnerTop;
        params.leftMargin = parentView.mInnerLeft;
        parentView.addView(mAdRootView, params);
        // Registered last, so exposure and click callbacks refer to a root that is already
        // attached.
        obj.setNativeAdEventListener(mNativeADEventListener);
    }

    private void bindLargeImageAd() {
        NativeUnifiedADData obj = (NativeUnifiedADData) this.mAdObject;
        preBindView();
        // Inflating with a null parent ignores the layout root's own layout params; afterBindView
        // supplies the FrameLayout params instead.
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_large_pic"), null);
        commonBindView();
        mImageView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        // The wrapper is the only view in the list handed to bindAdToView, with null for the
        // layout params argument.
        View gdtRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        ArrayList<View> arrayList = new ArrayList<>();
        arrayList.add(gdtRootView);
        obj.bindAdToView(mContext, mAdRootView, null, arrayList);

        mTvTitle.setText(obj.getTitle());
        mTvDesc.setText(obj.getDesc());

        // The image height comes from HeightUtil for the parent's inner width. The sum of top,
        // content and bottom, truncated to int, becomes the parent's inner height, which
        // afterBindView then reads.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        float contentHeight = getContentHeight(mWebView.getContext(), mAdObject, parentView.mInnerWidth);
        float topHeight = getTopHeight(mWebView.getContext(), mAdObject);
        float bottomHeight = getBottomHeight(mWebView.getContext());
        layoutParams.height = (int) contentHeight;
        mImageView.setLayoutParams(layoutParams);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);

        // Glide loads asynchronously, so the picture appears after the layout has already been
        // attached.
        Glide.with(mContext).load(obj.getImgUrl()).into(mImageView);
        afterBindView();
    }

    /**
     * Same steps and view ids as the large-image path; only the inflated layout differs.
     */
    private void bindSmallImageAd() {
        NativeUnifiedADData obj = (NativeUnifiedADData) this.mAdObject;
        preBindView();
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_small_pic"), null);
        commonBindView();
        mImageView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        View gdtRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        ArrayList<View> arrayList = new ArrayList<>();
        arrayList.add(gdtRootView);
        obj.bindAdToView(mContext, mAdRootView, null, arrayList);

        mTvTitle.setText(obj.getTitle());
        mTvDesc.setText(obj.getDesc());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        float contentHeight = getContentHeight(mWebView.getContext(), mAdObject, parentView.mInnerWidth);
        float topHeight = getTopHeight(mWebView.getContext(), mAdObject);
        float bottomHeight = getBottomHeight(mWebView.getContext());
        layoutParams.height = (int) contentHeight;
        mImageView.setLayoutParams(layoutParams);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);

        Glide.with(mContext).load(obj.getImgUrl()).into(mImageView);
        afterBindView();
    }

    /**
     * This layout has no title view: three image views, a description and the action button.
     */
    private void bindGroupImageAd() {
        NativeUnifiedADData obj = (NativeUnifiedADData) this.mAdObject;
        preBindView();
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_group_pic"), null);
        commonBindView();
        ImageView image1 = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image1"));
        ImageView image2 = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image2"));
        ImageView image3 = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image3"));

        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        View gdtRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        ArrayList<View> arrayList = new ArrayList<>();
        arrayList.add(gdtRootView);
        obj.bindAdToView(mContext, mAdRootView, null, arrayList);

        mTvDesc.setText(obj.getDesc());

        // Only the third image's params receive the content height; the first two keep the height
        // from the layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image3.getLayoutParams();
        float contentHeight = getContentHeight(mWebView.getContext(), mAdObject, parentView.mInnerWidth);
        float topHeight = getTopHeight(mWebView.getContext(), mAdObject);
        float bottomHeight = getBottomHeight(mWebView.getContext());
        layoutParams.height = (int) contentHeight;
        image3.setLayoutParams(layoutParams);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);

        // The first three URLs go to the three views in order; nothing is loaded when the list is
        // null or empty.
        List<String> imageList = obj.getImgList();
        if (imageList != null && !imageList.isEmpty()) {
            Glide.with(mContext).load(imageList.get(0)).into(image1);
            Glide.with(mContext).load(imageList.get(1)).into(image2);
            Glide.with(mContext).load(imageList.get(2)).into(image3);
        }
        afterBindView();
    }

    /**
     * Video layout: a MediaView takes the place of the image, sized the same way, and is bound
     * with the fixed options from getVideoOption.
     */
    private void bindVideoImageAd() {
        NativeUnifiedADData obj = (NativeUnifiedADData) this.mAdObject;
        preBindView();
        mAdRootView = (NativeAdContainer) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_gdt_large_video"), null);
        commonBindView();

        MediaView mediaView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_video"));
        mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        View gdtRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "gdt_rootWrapper"));
        ArrayList<View> arrayList = new ArrayList<>();
        arrayList.add(gdtRootView);
        obj.bindAdToView(mContext, mAdRootView, null, arrayList);


        mTvTitle.setText(obj.getTitle());
        mTvDesc.setText(obj.getDesc());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
        float contentHeight = getContentHeight(mWebView.getContext(), mAdObject, parentView.mInnerWidth);
        float topHeight = getTopHeight(mWebView.getContext(), mAdObject);
        float bottomHeight = getBottomHeight(mWebView.getContext());
        layoutParams.height = (int) contentHeight;
        mediaView.setLayoutParams(layoutParams);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);

        // Every playback callback here only logs; no stage, including errors, changes the view or
        // reports statistics.
        obj.bindMediaView(mediaView, getVideoOption(), new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                Logger.d(TAG, "onVideoInit: ");
            }

            @Override
            public void onVideoLoading() {
                Logger.d(TAG, "onVideoLoading: ");
            }

            @Override
            public void onVideoReady() {
                Logger.d(TAG, "onVideoReady");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                Logger.d(TAG, "onVideoLoaded: ");

            }

            @Override
            public void onVideoStart() {
                Logger.d(TAG, "onVideoStart");

            }

            @Override
            public void onVideoPause() {
                Logger.d(TAG, "onVideoPause: ");
            }

            @Override
            public void onVideoResume() {
                Logger.d(TAG, "onVideoResume: ");

            }

            @Override
            public void onVideoCompleted() {
                Logger.d(TAG, "onVideoCompleted: ");
            }

            @Override
            public void onVideoError(AdError adError) {
                Logger.d(TAG, "onVideoError: ");
            }

            @Override
            public void onVideoStop() {
                Logger.d(TAG, "onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                Logger.d(TAG, "onVideoClicked");
            }
        });
        afterBindView();
    }


    /**
     * One listener instance per flow view, re-registered on every native render. Exposure commits
     * type 40 and saves a show count under mDcloudAdpid with "gdt"; a click commits type 41;
     * errors are only logged.
     */
    private NativeADEventListener mNativeADEventListener = new NativeADEventListener() {
        @Override
        public void onADExposed() {
            Logger.d(TAG, "onADExposed");
            commitExpressData(mContext, 40, mAdpid, mDcloudAdpid);
            AdSplashUtil.saveADShowCount(mDcloudAdpid, "gdt");
        }

        @Override
        public void onADClicked() {
            Logger.d(TAG, "onADClicked");
            commitExpressData(mContext, 41, mAdpid, mDcloudAdpid);
        }

        @Override
        public void onADError(AdError adError) {
            Logger.d(TAG, "onADError");
        }

        @Override
        public void onADStatusChanged() {
            Logger.d(TAG, "onADStatusChanged");
            // Casts whatever mAdObject holds when the callback fires, then refreshes the label of
            // the last bound action button.
            NativeUnifiedADData obj = (NativeUnifiedADData) mAdObject;
            updateAdAction(mTvBtnText, obj);
        }
    };

    /**
     * 视频广告的播放选项
     */
    public static VideoOption getVideoOption() {
        // Builds a new option object on each call; the values below are fixed and do not depend on
        // any style.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0);// WIFI环境下可以自动播放视频
        builder.setAutoPlayMuted(true);// 自动播放时为静音
        // Playback on the detail page is muted as well, not only during autoplay.
        builder.setDetailPageMuted(true);
        builder.setNeedCoverImage(true);// 控制是否需要自带的封面图
        builder.setNeedProgressBar(true);// 控制是否需要自带的进度条
        builder.setEnableDetailPage(false);// 是否可以点击视频区域进入广告详情页
        builder.setEnableUserControl(false);// 是否显示用户控制控件
        return builder.build();
    }

    public void updateAdAction(TextView tvBtn, NativeUnifiedADData ad) {

        // Non-app ads always get the browse label. For app ads the status sets the label and, for
        // most states, a download status sent to the parent: 0→0, 1→6, 4→1, 8→3, 16→4. Status 2
        // and unknown values change only the label. Example: status 4 with progress 37 shows "37%"
        // and forwards 1.
        if (!ad.isAppAd()) {
            tvBtn.setText("浏览");
        } else {
            switch (ad.getAppStatus()) {
                case 0:
                    if (tvBtn != null) {
                        tvBtn.setText("下载");
                    }
                    callDownloadListener(0);
                    break; // 0：app内未安装，未下载
                case 1:
                    if (tvBtn != null) {
                        tvBtn.setText("启动");
                    }
                    callDownloadListener(6);
                    break; // app内安装，未打开
                case 2:
                    if (tvBtn != null) {
                        tvBtn.setText("更新");
                    }
                    break; // 有新版本 ,将要更新
                case 4:
                    if (tvBtn != null) {
                        tvBtn.setText(ad.getProgress() + "%");
                    }
                    callDownloadListener(1);
                    break; // 下载中，点击暂停
                case 8:
                    if (tvBtn != null) {
                        tvBtn.setText("安装");
                    }
                    callDownloadListener(3);
                    break; // 下载完成，点击安装
                case 16:
                    if (tvBtn != null) {
                        tvBtn.setText("下载失败，重新下载");
                    }
                    callDownloadListener(4);

                    break; // 下载失败，重新下载
                default:
                    if (tvBtn != null) {
                        tvBtn.setText("浏览");
                    }
                    break;
            }
        }

    }

    @Override
    public void clearNativeViewData() {

    }

    @Override
    public void setStyle(JSONObject styles, boolean isClear) {
        // Native unified ads are rebuilt in full here: the layout is re-inflated and the ad is
        // rebound. This does nothing until the first render has created a root. Express views take
        // the express path, and any other object, or none, is left as it is.
        if (mAdObject instanceof NativeUnifiedADData) {
            // Guard before re-rendering, so a first-time call cannot inflate a layout before
            // renderBind has run.
            if (mAdRootView == null) return;
            renderByType();
        } else if (mAdObject instanceof NativeExpressADView) {
            addExpressAdView();
        }
    }

    @Override
    public void configurationChange() {
        // Does nothing before the first native render, so an express-only view is never
        // repositioned here.
        if (mAdRootView == null) return;
        // Rebuilds the same params as afterBindView from the parent's current fields, resizing in
        // place without re-inflating or rebinding the ad.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parentView.mInnerWidth,
                parentView.isLayoutAdapt ? 0 : parentView.mInnerHeight);
        params.topMargin = parentView.mInnerTop;
        params.leftMargin = parentView.mInnerLeft;
        mAdRootView.setLayoutParams(params);
        mAdRootView.requestLayout();
    }

    @Override
    public Object getADData() {
        // Returns the last object stored by bind or renderBind, which can be null.
        return mAdObject;
    }

    private void callDownloadListener(int status) {
        // Null-guarded, so status changes are dropped quietly when there is no parent.
        if (parentView != null) {
            parentView.callDownloadListener(status);
        }
    }


    /**
     * These three delegate to HeightUtil; the bind methods call them with the webview's context
     * rather than mContext.
     */
    public float getContentHeight(Context context, Object data, int width) {
        return HeightUtil.getContentHeight(context, data, width);
    }

    public float getTopHeight(Context context, Object data) {
        return HeightUtil.getTopHeight(context, data);
    }

    public float getBottomHeight(Context context) {
        return HeightUtil.getBottomHeight(context);
    }

    /**
     * Static, so the listener and other callers can report without a rendered view; it forwards to
     * commitAdData with "gdt" and the fixed code "72".
     */
    public static void commitExpressData(Context context, Integer type, String adpid, String dcloudAdpid) {
        commitAdData(context, type, "gdt", "72", adpid, dcloudAdpid);
    }

    /**
     * Same forwarding as commitExpressData, but with the fixed code "83".
     */
    public static void commitRewardData(Context context, Integer type, String adpid, String dcloudAdpid) {
        commitAdData(context, type, "gdt", "83", adpid, dcloudAdpid);
    }
}
