/*
 * Adapts ads from the Torch SDK to the AdFlowView container in two forms: template (express) ads,
 * which the SDK renders into its own view, and semi-native ads, whose title, text, image or video
 * are bound into a layout inflated here. renderBind and setStyle both dispatch on the runtime type
 * of mAdObject. Express ads go to addExpressAdView, and semi-native ads go to renderByType, which
 * picks the image or the video binder by show mode. The binders share the view fields and the
 * parent's inner geometry, write the computed height back into the parent, and finish in
 * afterBindView, which attaches the root and registers the event and download listeners. Show and
 * click events are reported through commitExpressData, and download progress is shown on the
 * button text and passed to the parent's download listener.
 */
package io.dcloud.feature.ad.juhe360;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.comm.semi.ApiSemiNativeActAdapter;
import com.ak.torch.common.presenter.TorchDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.bumptech.glide.Glide;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADFlowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds one ad at a time. bind only stores it, while renderBind stores it and draws it at once.
 */
public class AD360FlowView extends IADFlowView {
    private final String TAG = "AD360FlowView";
    private Context mContext;
    /**
     * Either a TorchSemiNativeAd or a TorchExpressAd. Any other type is stored but matches none of
     * the instanceof checks in this class, so it is never drawn, closed or updated.
     */
    public Object mAdObject;
    private ViewGroup mContentRootView;
    private ImageView mImageView;
    private TextView mTvBtnText;
    private TextView mTvTitle;
    private TextView mTvDesc;
    /**
     * Inflated root of the semi-native layout. It stays null for express ads and before the first
     * semi-native bind, and setStyle and configurationChange test that null to skip relayout.
     */
    private FrameLayout mAdRootView;
    private TorchNativeMediaView mTorchNativeMediaView;
    private AdFlowView parentView;
    private String mDcloudAdpid;

    /**
     * adpid and dcloudAdpid are kept only to be forwarded: both go to every commitExpressData
     * call, and dcloudAdpid also keys the saved show count.
     */
    public AD360FlowView(AdFlowView root, String adpid, String dcloudAdpid) {
        this.parentView = root;
        this.mWebView = this.parentView.getIWebview();
        this.mContext = root.getContext();
        this.mAdpid = adpid;
        this.mDcloudAdpid = dcloudAdpid;
    }

    private String mAdpid;
    private IWebview mWebView;

    public FrameLayout getmAdRootView() {
        return mAdRootView;
    }

    @Override
    public void bind(Object ad) {
        mAdObject = ad;
    }

    @Override
    public void renderBind(Object ad) {
        mAdObject = ad;
        if (this.mAdObject instanceof TorchSemiNativeAd) {
            renderByType();
        } else if (mAdObject instanceof TorchExpressAd) {
            addExpressAdView();
        }
    }

    private void addExpressAdView() {
        TorchExpressAd ad = (TorchExpressAd) mAdObject;
        // A child already in the container means an earlier render added the express view, so only
        // its layout is refreshed. Otherwise the listener is attached and render() starts, and the
        // view is added later in onAdRenderSuccess.
        if (parentView.getChildCount() > 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parentView.mInnerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = parentView.mInnerTop;
            params.leftMargin = parentView.mInnerLeft;
            // The height is pinned to the ad view's current measured height, replacing
            // WRAP_CONTENT, so a repositioned template keeps the size it rendered at.
            params.height = ad.getAdView().getHeight();
            View tmpView = ad.getAdView();
            // A view can have only one parent, so an already attached view just takes the new
            // params instead of being added a second time.
            if (tmpView.getParent() != null) {
                tmpView.setLayoutParams(params);
            } else {
                parentView.addView(tmpView, params);
            }
        } else {
            ad.setAdInteractionListener(new TorchExpressInteractionListener<TorchExpressAd>() {
                @Override
                public void onAdShow(TorchExpressAd torchExpressAd) {
                    AD360FlowView.this.commitExpressData(mContext, 40, mAdpid, mDcloudAdpid);
                    View tmpView = torchExpressAd.getAdView();
                    Logger.d(TAG, "onAdShow " + torchExpressAd.getAdView().getHeight() + " = " + tmpView.getHeight());
                    // Reports the size in dp by dividing pixels by density. For example, a 1080 px
                    // wide view at density 3.0 reports 360, and the int cast drops any fraction.
                    parentView.callRenderingListener(0, (int) (tmpView.getWidth() / mContext.getResources().getDisplayMetrics().density), (int) (tmpView.getHeight() / mContext.getResources().getDisplayMetrics().density));
                    //模板广告需手动设置高度以确保能显示
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tmpView.getLayoutParams();
                    params.height = tmpView.getHeight();
                    tmpView.setLayoutParams(params);
                    // reDraw runs after the pinned height is set, so the container lays out with
                    // the final template size.
                    parentView.reDraw();
                    AdSplashUtil.saveADShowCount(mDcloudAdpid, "360");
                }

                @Override
                public void onAdRenderSuccess(TorchExpressAd torchExpressAd, View tmpView) {
                    Logger.d(TAG, "onAdRenderSuccess " + torchExpressAd.getAdView().getHeight() + " = " + tmpView.getHeight() + " = " + ((ViewGroup) tmpView).getChildAt(0).getHeight());
                    // This runs before the view is in the container. It is added with the inner
                    // width and offsets, and its height stays WRAP_CONTENT until onAdShow fixes
                    // it.
                    parentView.setClip();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parentView.mInnerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = parentView.mInnerTop;
                    params.leftMargin = parentView.mInnerLeft;
                    parentView.addView(tmpView, params);
                }

                @Override
                public void onAdRenderFailed(int code, String message) {
                    Logger.d(TAG, "onAdRenderFailed " + code + " = " + message);
                    // A render failure reports code -1 with a zero size to the container's
                    // rendering listener.
                    parentView.callRenderingListener(-1, 0, 0);
                }


                @Override
                public void onAdClick(TorchExpressAd torchExpressAd) {
                    AD360FlowView.this.commitExpressData(mContext, 41, mAdpid, mDcloudAdpid);
                    Logger.d(TAG, "onAdClick " + torchExpressAd.getAdView().getHeight());
                }

                @Override
                public void onAdClose(TorchExpressAd torchExpressAd) {
                    Logger.d(TAG, "onAdClose " + torchExpressAd.getAdView().getHeight());
                    // Closing destroys the SDK ad and empties the container, then calls the
                    // dislike listener with an empty reason.
                    ad.destroy();
                    parentView.removeAllViews();
                    parentView.callDislikeListener("");
                }
            });
            // render() is what leads to onAdRenderSuccess or onAdRenderFailed, so the listener has
            // to be set before this call.
            ad.render();
        }
    }

    /**
     * Show modes other than 10 and 13 match no case, so nothing is inflated and the container
     * keeps whatever it already shows.
     */
    private void renderByType() {
        int showMode = ((TorchSemiNativeAd) mAdObject).getShowMode();
        switch (showMode) {
            case 10://大图广告
                bindLargeImageAd();
                break;
            case 13://视频贴片广告
                bindVideoImageAd();
                break;
        }
    }

    /**
     * Removes the previous semi-native root before a new one is inflated, so a re-render from
     * setStyle replaces the view instead of stacking copies.
     */
    private void preBindView() {
        if (null != mAdRootView) {
            parentView.removeView(mAdRootView);
        }
    }

    private void afterBindView() {
        TorchSemiNativeAd torchNativeAd = (TorchSemiNativeAd) mAdObject;
        // The height is 0 when the container adapts its layout, and otherwise the mInnerHeight the
        // binder has just computed. Both binders set that field before calling here, which is why
        // this step comes last.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parentView.mInnerWidth, (parentView.isLayoutAdapt) ? 0 : parentView.mInnerHeight);
        params.topMargin = parentView.mInnerTop;
        params.leftMargin = parentView.mInnerLeft;
        parentView.addView(mAdRootView, params);
        // 2: download-type ad
        if (torchNativeAd.getActionType() != 2) {
            // Non-download ads show the SDK's button text. Download ads instead show the status
            // label from getDownLoadStatus.
            mTvBtnText.setText(torchNativeAd.getButtonText());
        } else {
            mTvBtnText.setText(getDownLoadStatus(torchNativeAd));
        }
        //绑定互动事件
        torchNativeAd.setEventListener(eventListener);
        // The download listener writes to mTvBtnText, which at this point is the button of the
        // layout just inflated.
        torchNativeAd.setDownloadListener(downloadListener);
    }

    private void bindLargeImageAd() {
        TorchSemiNativeAd torchNativeAd = (TorchSemiNativeAd) mAdObject;
        preBindView();
        // The layout and ids are looked up by name through RInformation at run time, not through
        // compile-time R constants.
        mAdRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_360_large_pic"), null);
        TorchNativeRootView ad360RootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "native_root"));
        mContentRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "rootWrapper_360"));
        mImageView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_image"));
        mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        // Only the button and the content wrapper are passed to bindAdToView as clickable areas.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mTvBtnText);
        clickViews.add(mContentRootView);
        torchNativeAd.bindAdToView(ad360RootView, clickViews);
        mTvTitle.setText(torchNativeAd.getTitle());
        mTvDesc.setText(torchNativeAd.getDescription());
        RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        // The content height depends on the container's inner width, and the top and bottom
        // heights come from HeightUtil.
        float contentHeight = getContentHeight(mWebView.getContext(), torchNativeAd, parentView.mInnerWidth);
        float topHeight = getTopHeight(mContext, torchNativeAd);
        float bottomHeight = getBottomHeight(mWebView.getContext());
        // Only the image receives the content height. The sum of all three parts goes into
        // mInnerHeight, with the cast applied after adding. For example, 40.5 + 200.4 + 50.3 =
        // 291.2 is stored as 291.
        imageViewLayoutParams.height = (int) contentHeight;
        mImageView.setLayoutParams(imageViewLayoutParams);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);
        // Glide fills the image asynchronously into the view whose height was just fixed, so the
        // layout does not depend on when the picture arrives.
        Glide.with(mContext).load(torchNativeAd.getContentImg()).into(mImageView);
        afterBindView();
    }

    private void bindVideoImageAd() {

        TorchSemiNativeAd torchNativeAd = (TorchSemiNativeAd) mAdObject;
        preBindView();
        // The video options and video listener are set on the ad before the media view is bound at
        // the end of this method.
        setVideoOption(torchNativeAd);
        mAdRootView = (FrameLayout) LayoutInflater.from(mContext).inflate(RInformation.getInt(mContext, "layout", "ad_360_large_video"), null);
        TorchNativeRootView ad360RootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "native_root"));
        mContentRootView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "rootWrapper_360"));
        mTorchNativeMediaView = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "iv_listitem_video"));
        mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_title"));
        mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "tv_listitem_ad_desc"));
        mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext, "id", "btn_listitem_creative"));
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mTvBtnText);
        clickViews.add(mContentRootView);
        torchNativeAd.bindAdToView(ad360RootView, clickViews);
        mTvTitle.setText(torchNativeAd.getTitle());
        mTvDesc.setText(torchNativeAd.getDescription());
        // The media view takes the same content-height sizing that the image view gets in the
        // large-image binder.
        RelativeLayout.LayoutParams imageViewLayoutParams = (RelativeLayout.LayoutParams) mTorchNativeMediaView.getLayoutParams();
        float contentHeight = getContentHeight(mWebView.getContext(), torchNativeAd, parentView.mInnerWidth);
        float topHeight = getTopHeight(mWebView.getContext(), torchNativeAd);
        float bottomHeight = getBottomHeight(mWebView.getContext());
        imageViewLayoutParams.height = (int) contentHeight;
        mTorchNativeMediaView.setLayoutParams(imageViewLayoutParams);
        parentView.requestLayout();
        parentView.invalidate();
        parentView.mInnerHeight = (int) (topHeight + contentHeight + bottomHeight);

        torchNativeAd.bindMediaView(mTorchNativeMediaView);//绑定媒体类广告以及宿主中的视频播放View容器
        afterBindView();
    }

    /**
     * Maps app status codes 0 to 6 onto fixed labels, and any other code falls back to the ad's
     * button text. The download listener passes an ApiSemiNativeActAdapter here, which compiles
     * only because that type is a TorchSemiNativeAd.
     */
    private String getDownLoadStatus(TorchSemiNativeAd torchNativeAd) {
        String downloadStatus;
        switch (torchNativeAd.getAPPStatus()) {
            case 0:
                downloadStatus = "立即下载";
                break;
            case 1:
                downloadStatus = "下载中";
                break;
            case 2:
                downloadStatus = "继续";
                break;
            case 3:
                downloadStatus = "点击安装";
                break;
            case 4:
                downloadStatus = "下载失败";
                break;
            case 5:
                downloadStatus = "下载取消";
                break;
            case 6:
                downloadStatus = "已安装";
                break;
            default:
                downloadStatus = torchNativeAd.getButtonText();
        }
        return downloadStatus;
    }

    @Override
    public void setStyle(JSONObject jsStyle, boolean changeUI) {
        if (mAdObject instanceof TorchSemiNativeAd) {
            if (null == mAdRootView) {
                return;
            }
            renderByType();
        } else if (mAdObject instanceof TorchExpressAd) {
            addExpressAdView();
        }
    }

    private void setVideoOption(TorchSemiNativeAd torchNativeAd) {
        // Video is set to play automatically with sound off, with a fixed label text.
        TorchVideoOption.Builder builder = new TorchVideoOption.Builder();
        builder.setLabelText("查看更多");
        builder.setAutoPlay(true);
        builder.setSound(false);
        torchNativeAd.setVideoOption(builder.build());
        torchNativeAd.setVideoListener(videoListener);
    }

    @Override
    public void configurationChange() {
        if (null == mAdRootView) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parentView.mInnerWidth, (parentView.isLayoutAdapt) ? 0 : parentView.mInnerHeight);
        params.topMargin = parentView.mInnerTop;
        params.leftMargin = parentView.mInnerLeft;
        mAdRootView.setLayoutParams(params);
        mAdRootView.requestLayout();
    }


    /**
     * The null check lets download callbacks arrive safely even if no container is set.
     */
    private void callDownloadListener(int status) {
        if (parentView != null) {
            parentView.callDownloadListener(status);
        }
    }


    /**
     * Each video callback only writes a log line, and none of them changes state.
     */
    private TorchVideoListener videoListener = new TorchVideoListener<ApiSemiNativeActAdapter>() {
        @Override
        public void onVideoLoad(ApiSemiNativeActAdapter apiSemiNativeData) {
            Logger.d("AdFlowView", "onVideoLoad");
        }

        @Override
        public void onVideoError(ApiSemiNativeActAdapter apiSemiNativeData, int code, String msg) {
            Logger.d("AdFlowView", "onVideoError");
        }

        @Override
        public void onVideoStart(ApiSemiNativeActAdapter apiSemiNativeData) {
            Logger.d("AdFlowView", "onVideoStart");
        }

        @Override
        public void onVideoPaused(ApiSemiNativeActAdapter apiSemiNativeData) {
            Logger.d("AdFlowView", "onVideoPaused");
        }

        @Override
        public void onVideoContinue(ApiSemiNativeActAdapter apiSemiNativeData) {
            Logger.d("AdFlowView", "onVideoContinue");
        }

        @Override
        public void onVideoCompleted(ApiSemiNativeActAdapter apiSemiNativeData) {
            Logger.d("AdFlowView", "onVideoCompleted");
        }
    };

    /**
     * Every callback takes the same two steps: refresh the button label if a layout exists, then
     * pass the raw app status to the container. Progress adds a percentage to the label, so status
     * 1 at 45 shows the in-progress label followed by "：45%".
     */
    private TorchDownloadListener downloadListener = new TorchDownloadListener<ApiSemiNativeActAdapter>() {
        @Override
        public void onDownloadStart(ApiSemiNativeActAdapter apiSemiNativeData) {
            if (mTvBtnText != null) {
                // mTvBtnText is null until a semi-native layout has been bound, so the check skips
                // the label when no layout exists yet.
                mTvBtnText.setText(getDownLoadStatus(apiSemiNativeData));
            }
            callDownloadListener(apiSemiNativeData.getAPPStatus());
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onDownloadProgress(ApiSemiNativeActAdapter apiSemiNativeData, int progress) {
            if (mTvBtnText != null) {
                // The label is rebuilt on every progress tick from the current status, so a status
                // change during download also changes the prefix.
                mTvBtnText.setText(getDownLoadStatus(apiSemiNativeData) + "：" + progress + "%");
            }
            callDownloadListener(apiSemiNativeData.getAPPStatus());
        }

        @Override
        public void onDownloadCompleted(ApiSemiNativeActAdapter apiSemiNativeData) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(apiSemiNativeData));
            }
            callDownloadListener(apiSemiNativeData.getAPPStatus());
        }

        @Override
        public void onDownloadFailed(ApiSemiNativeActAdapter apiSemiNativeData) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(apiSemiNativeData));
            }
            callDownloadListener(apiSemiNativeData.getAPPStatus());
        }

        @Override
        public void onDownloadCanceled(ApiSemiNativeActAdapter apiSemiNativeData) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(apiSemiNativeData));
            }
            callDownloadListener(apiSemiNativeData.getAPPStatus());
        }

        @Override
        public void onDownloadPaused(ApiSemiNativeActAdapter apiSemiNativeData) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(apiSemiNativeData));
            }
            callDownloadListener(apiSemiNativeData.getAPPStatus());
        }

        @Override
        public void onDownloadContinued(ApiSemiNativeActAdapter apiSemiNativeData) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(apiSemiNativeData));
            }
            callDownloadListener(apiSemiNativeData.getAPPStatus());
        }

        @Override
        public void onInstallCompleted(ApiSemiNativeActAdapter apiSemiNativeData, String packageName) {
            if (mTvBtnText != null) {
                mTvBtnText.setText(getDownLoadStatus(apiSemiNativeData));
            }
            callDownloadListener(apiSemiNativeData.getAPPStatus());
        }
    };

    @Override
    public void clearNativeViewData() {
        if (mAdObject instanceof TorchSemiNativeAd) {
            ((TorchSemiNativeAd) mAdObject).onAdClosed();
        }
    }

    @Override
    public void changeDownloadStatus() {
        if (mAdObject instanceof TorchSemiNativeAd) {
            ((TorchSemiNativeAd) mAdObject).changeDownloadStatus();
        }
    }

    @Override
    public Object getADData() {
        return mAdObject;
    }

    /**
     * A show reports type 40 and counts the show under dcloudAdpid with tag "360". Only a creative
     * click reports type 41, while a plain click just logs.
     */
    private TorchEventListener eventListener = new TorchEventListener<ApiSemiNativeActAdapter>() {
        @Override
        public void onAdShow(ApiSemiNativeActAdapter apiSemiNativeData) {
            Logger.d("AdFlowView", "onAdShow");
            commitExpressData(mContext, 40, mAdpid, mDcloudAdpid);
            AdSplashUtil.saveADShowCount(mDcloudAdpid, "360");
        }

        @Override
        public void onAdClick(ApiSemiNativeActAdapter apiSemiNativeData) {
            Logger.d("AdFlowView", "onAdClick");

        }

        @Override
        public void onAdCreativeClick(ApiSemiNativeActAdapter apiSemiNativeData) {
            Logger.d("AdFlowView", "onAdCreativeClick");
            commitExpressData(mContext, 41, mAdpid, mDcloudAdpid);
        }
    };


    /**
     * This method and the two below pass straight through to HeightUtil, and their results are
     * used only for layout sizing in the two binders.
     */
    public float getContentHeight(Context context, TorchSemiNativeAd torchSemiNativeAd, int innerWidth) {
        return HeightUtil.getContentHeight(context, torchSemiNativeAd, innerWidth);
    }

    public float getTopHeight(Context context, TorchSemiNativeAd torchSemiNativeAd) {
        return HeightUtil.getTopHeight(context, torchSemiNativeAd);
    }

    public float getBottomHeight(Context context) {
        return HeightUtil.getBottomHeight(context);
    }

    /**
     * Static wrappers over commitAdData that fix the network tag "360". They differ only in the
     * fourth argument, "69" here and "80" in commitRewardData, and show and click events use types
     * 40 and 41.
     */
    public static void commitExpressData(Context context, Integer type, String adpid, String dcloudAdpid) {
        AD360FlowView.commitAdData(context, type, "360", "69", adpid, dcloudAdpid);
    }

    public static void commitRewardData(Context context, Integer type, String adpid, String dcloudAdpid) {
        AD360FlowView.commitAdData(context, type, "360", "80", adpid, dcloudAdpid);
    }
}
