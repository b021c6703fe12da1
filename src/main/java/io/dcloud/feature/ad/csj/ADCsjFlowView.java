/*
 * Shows one ad from the com.bytedance openadsdk library inside an AdFlowView, either as a TTFeedAd
 * drawn into locally inflated layouts or as a TTNativeExpressAd that the SDK renders itself.
 * renderBind and setStyle route by ad type. Feed ads are dispatched on image mode to a binder that
 * inflates a layout, sizes the media area, writes parentView.mInnerHeight and adds the root at the
 * parent's inner position. Express ads render asynchronously and are attached in onRenderSuccess.
 * Shows and clicks are reported through commitExpressData with 40 and 41, and one shared download
 * listener mirrors download state into the button caption and forwards a status number to the
 * parent.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADFlowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ADCsjFlowView extends IADFlowView {
	private final String TAG = "ADCsjFlowView";

	private IWebview mWebView;
	private AdFlowView parentView;
	private Context mContext;
	private TextView mTvTitle;
	private ImageView mImageView;
	private TextView mTvDesc;
	/**
	 * Holds whatever bind or renderBind last received; only TTFeedAd and TTNativeExpressAd are
	 * acted on, and the feed-versus-other checks in setStyle and elsewhere treat any non-feed
	 * object as an express ad.
	 */
	public Object mAdObject;
	/**
	 * Root of the inflated feed layout; stays null on the express path, which is what makes
	 * configurationChange return early and setStyle skip re-rendering for an unbound feed ad.
	 */
	private ViewGroup mAdRootView;
	/**
	 * Only the feed binders assign this, so on the express path the download callbacks skip the
	 * caption and just forward the status.
	 */
	private TextView mTvBtnText;
	private String mAdpid;
	private String mDcloudAdpid;
	
	public ViewGroup getmAdRootView() {
		return mAdRootView;
	}
	
	/**
	 * Shared by both paths and attached in preBindView for feed ads and in onRenderSuccess for
	 * express ads; each callback sets a caption and forwards a fixed status: idle 0, active 1,
	 * paused 2, finished 3, failed 4, installed 6.
	 */
	private TTAppDownloadListener ttAppDownloadListener=new TTAppDownloadListener() {
		@Override
		public void onIdle() {
			if (mTvBtnText != null) {
				mTvBtnText.setText("开始下载");
			}
			callDownloadListener(0);
		}

		@Override
		public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
			if (mTvBtnText != null) {
				mTvBtnText.setText("下载中");
			}
			callDownloadListener(1);
		}

		@Override
		public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
			if (mTvBtnText != null) {
				mTvBtnText.setText("下载暂停");
			}
			callDownloadListener(2);
		}

		@Override
		public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
			if (mTvBtnText != null) {
				mTvBtnText.setText("重新下载");
			}
			//失败
			callDownloadListener(4);
		}

		@Override
		public void onDownloadFinished(long totalBytes, String fileName, String appName) {
			if (mTvBtnText != null) {
				mTvBtnText.setText("点击安装");
			}
			//下载完成
			callDownloadListener(3);
		}

		@Override
		public void onInstalled(String fileName, String appName) {
			if (mTvBtnText != null) {
				mTvBtnText.setText("点击打开");
			}
			//安装完成
			callDownloadListener(6);
		}
	};
	
	/**
	 * The webview and context are taken from the parent view, so the parent must already be
	 * attached to its webview when this is built.
	 */
	public ADCsjFlowView(AdFlowView view,String adPid,String dcloudAdpid) {
		parentView = view;
		mWebView = parentView.getIWebview();
		mContext = view.getContext();
		mAdpid = adPid;
		mDcloudAdpid = dcloudAdpid;
	}

	@Override
	public void bind(Object adObject) {
		// Only stores the ad; nothing is drawn until renderBind or setStyle runs.
		mAdObject = adObject;
	}

	/**
	 * Stores the ad, then draws it: feed ads are laid out here synchronously, express ads are
	 * handed to the SDK to render; any other type is stored but not drawn.
	 */
	@Override
	public void renderBind(Object adObject) {
		mAdObject = adObject;
		Logger.d("adadad", "renderingBind inner 2 ");
		if (mAdObject instanceof TTFeedAd) {
			renderByType();
		} else if (mAdObject instanceof TTNativeExpressAd) {
			addExpressAdView();
		}
	}

	/**
	 * Runs in one of two modes depending on whether the parent already has children: a relayout of
	 * the existing express view, or a first render that installs listeners and calls render.
	 */
	private void addExpressAdView() {
		final TTNativeExpressAd ad = (TTNativeExpressAd) mAdObject;
		// A parent with children is treated as already rendered, so only the position and size are
		// refreshed and no listener is reinstalled.
		if(parentView.getChildCount()>0){
			// Height is 0 when isLayoutAdapt is set, otherwise the stored mInnerHeight; margins
			// come from the parent's inner offsets.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					parentView.mInnerWidth, parentView.isLayoutAdapt?0:parentView.mInnerHeight);
			layoutParams.topMargin = parentView.mInnerTop;
			layoutParams.leftMargin = parentView.mInnerLeft;
			Logger.d("adadad", "renderingBind inner 4 ");
			View expressAdView = ad.getExpressAdView();
			// An attached view only gets new params; a detached one is added back to the parent
			// with them.
			if(expressAdView.getParent()!=null){
				expressAdView.setLayoutParams(layoutParams);
			}else{
				parentView.addView(ad.getExpressAdView(), layoutParams);
			}
		}else{


		// The listener is set before render() so the render result callbacks below can receive it.
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				Logger.d(TAG, "广告被点击");
				commitExpressData(mContext, 41,mAdpid,mDcloudAdpid);
			}

			@Override
			public void onAdShow(View view, int type) {
				Logger.d(TAG, "广告展示 " + view.getHeight());
				commitExpressData(mContext, 40,mAdpid,mDcloudAdpid);
				AdSplashUtil.saveADShowCount(mDcloudAdpid,"csj");
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				// A failed render is reported as code -1 with zero width and height, and nothing
				// is added to the parent.
				Logger.d(TAG, "广告展示失败 " + msg + " code:" + code);
				parentView.callRenderingListener(-1, 0, 0);
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				Logger.d(TAG, "渲染成功1 " + height);

				// The rendered height is recorded against the view before getTotalHeight is called
				// on the next lines.
				HeightUtil.putViewHeightMap(view,height);

				Logger.d(TAG, "渲染成功2 " + view.getHeight());
				parentView.callRenderingListener(0, (int) width, (int) height);
				// The parent's inner height is replaced by the total computed from the ad, so a
				// later relayout through the branch above uses this value rather than the one set
				// before rendering.
				parentView.mInnerHeight = (int) HeightUtil.getTotalHeight(mContext, ad,0);

				Logger.d("adadad", "renderingBind inner 3 "+"mInnerHeight=" + parentView.mInnerHeight+" isLayoutAdapt="+parentView.isLayoutAdapt+" mInnerWidth="+parentView.mInnerWidth);

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						parentView.mInnerWidth,
						parentView.isLayoutAdapt?0:parentView.mInnerHeight);
				layoutParams.topMargin = parentView.mInnerTop;
				layoutParams.leftMargin = parentView.mInnerLeft;
				Logger.d("adadad", "renderingBind inner 4 " );
				View expressAdView = ad.getExpressAdView();
				// Detaching first avoids adding a view that already has a parent, which Android
				// rejects with an exception.
				if(expressAdView!=null&&expressAdView.getParent()!=null){
						((ViewGroup)expressAdView.getParent()).removeView(expressAdView);
				}
				parentView.addView(expressAdView, layoutParams);

				// The download listener is attached only after a successful render, so downloads
				// started from a failed render update nothing.
				ad.setDownloadListener(ttAppDownloadListener);
			}
		});
		ad.render();

		// The dislike callback is bound right after render() is requested, only on this
		// first-render branch.
		bindDislike(ad);
		}
	}

	private void renderByType() {
		TTFeedAd feedAd = (TTFeedAd) mAdObject;
		// Modes 2, 3, 4 and 5 go to the small, large, group and video binders; any other mode
		// binds nothing and leaves the parent unchanged.
		switch (feedAd.getImageMode()) {
			case 2:
				bindSmallImageAd(feedAd);
				break;
			case 3:
				bindLargeImageAd(feedAd);
				break;
			case 4:
				bindGroupImageAd(feedAd);
				break;
			case 5:
				bindVideoImageAd(feedAd);
				break;

			default:
				break;
		}
	}

	/**
	 * Called first by every feed binder: it drops the previous root from the parent so
	 * re-rendering does not stack layouts, and reattaches the download listener.
	 */
	private void preBindView(){
		if (mAdRootView != null) {
			parentView.removeView(mAdRootView);
		}

		((TTFeedAd)mAdObject).setDownloadListener(ttAppDownloadListener);
	}

	/**
	 * Called last by every feed binder, after mAdRootView and mTvBtnText have been assigned by
	 * that binder.
	 */
	private void afterBindView(){
		Logger.d("adadad", "renderingBind inner 3 "+"mInnerHeight=" + parentView.mInnerHeight+" isLayoutAdapt="+parentView.isLayoutAdapt+" mInnerWidth="+parentView.mInnerWidth);
		// Same sizing rule as the express path: width mInnerWidth, height 0 under isLayoutAdapt or
		// else the mInnerHeight the binder just wrote.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				parentView.mInnerWidth,
				parentView.isLayoutAdapt?0:parentView.mInnerHeight);
		layoutParams.topMargin = parentView.mInnerTop;
		layoutParams.leftMargin = parentView.mInnerLeft;
		Logger.d("adadad", "renderingBind inner 4 " );
		parentView.addView(mAdRootView, layoutParams);

		TTFeedAd feedAd = ((TTFeedAd) mAdObject);
		// For interaction type 4 the caption is not overwritten here, so it keeps the inflated
		// text until a download callback changes it.
		if (feedAd.getInteractionType() != 4) {
			mTvBtnText.setText(feedAd.getButtonText());
		}
	}
	
	/**
	 * Builds the feed view from ad_base_large_pic; title, description, the first image and a
	 * computed media height are filled in before the view is registered and added.
	 */
	private void bindLargeImageAd(TTFeedAd feedAd) {
		preBindView();
		// The layout root must be a RelativeLayout, and the image's parent too, or the casts here
		// and below throw.
		mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
			RInformation.getInt(mContext,"layout", "ad_base_large_pic"), null);
		mImageView = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "iv_listitem_image"));
		mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "tv_listitem_ad_title"));
		mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "tv_listitem_ad_desc"));
		mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "btn_listitem_creative"));
		// Both the button and the whole root are registered as click targets.
		List<View> otherClickActionViews = new ArrayList<>();
		otherClickActionViews.add(mTvBtnText);
		otherClickActionViews.add(mAdRootView);
		mTvTitle.setText(feedAd.getTitle());
		mTvDesc.setText(feedAd.getDescription());
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
		// Content height is derived from the parent's inner width; top and bottom heights are
		// added to it to form the parent's height.
		float contentHeight = HeightUtil.getContentHeight(mWebView.getContext(),mAdObject, parentView.mInnerWidth);
		float topHeight = HeightUtil.getTopHeight(mContext,mAdObject);
		float bottomHeight = HeightUtil.getBottomHeight(mWebView.getContext());
		layoutParams.height = (int)contentHeight;
		mImageView.setLayoutParams(layoutParams);
		parentView.requestLayout();
		parentView.invalidate();
		// The sum is truncated, not rounded: top 40.5 + content 180.7 + bottom 30.2 = 251.4 gives
		// mInnerHeight 251.
		parentView.mInnerHeight = (int) (topHeight +contentHeight+bottomHeight);
		// Only the first image is used; an empty or null list, or an invalid image, leaves the
		// image view as inflated.
		if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
			TTImage image = feedAd.getImageList().get(0);
			if (image != null && image.isValid()) {
				Glide.with(mContext).load(image.getImageUrl()).into(mImageView);
			}
		}
		registerViewForInteraction(mAdRootView,otherClickActionViews,otherClickActionViews);
		afterBindView();
	}

	/**
	 * Same steps as the large-image binder, but with the ad_base_small_pic layout.
	 */
	private void bindSmallImageAd(TTFeedAd feedAd) {
		preBindView();
		mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				RInformation.getInt(mContext,"layout", "ad_base_small_pic"), null);
		mImageView = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "iv_listitem_image"));
		mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "tv_listitem_ad_title"));
		mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "tv_listitem_ad_desc"));
		mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "btn_listitem_creative"));

		List<View> otherClickActionViews = new ArrayList<>();
		otherClickActionViews.add(mTvBtnText);
		otherClickActionViews.add(mAdRootView);
		mTvTitle.setText(feedAd.getTitle());
		mTvDesc.setText(feedAd.getDescription());

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
		//计算出本身高度
		float contentHeight = HeightUtil.getContentHeight(mWebView.getContext(),mAdObject, parentView.mInnerWidth);
		float topHeight = HeightUtil.getTopHeight(mContext,mAdObject);
		float bottomHeight = HeightUtil.getBottomHeight(mWebView.getContext());
		layoutParams.height = (int)contentHeight;
		mImageView.setLayoutParams(layoutParams);
		parentView.requestLayout();
		parentView.invalidate();
		parentView.mInnerHeight = (int) (topHeight +contentHeight+bottomHeight);

		if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
			TTImage image = feedAd.getImageList().get(0);
			if (image != null && image.isValid()) {
				Glide.with(mContext).load(image.getImageUrl()).into(mImageView);
			}
		}
		registerViewForInteraction(mAdRootView,otherClickActionViews,otherClickActionViews);
		afterBindView();
	}

	/*
	 * 3 个小图
	 * */
	private void bindGroupImageAd(TTFeedAd feedAd) {
		// Uses the ad_base_group_pic layout with three image views filled from image list
		// positions 0, 1 and 2.
		preBindView();
		mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				RInformation.getInt(mContext,"layout", "ad_base_group_pic"), null);
		ImageView iv_listitem_image1 = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "iv_listitem_image1"));
		ImageView iv_listitem_image2 = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "iv_listitem_image2"));
		ImageView iv_listitem_image3 = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "iv_listitem_image3"));

		mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "tv_listitem_ad_title"));
		mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "tv_listitem_ad_desc"));
		mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "btn_listitem_creative"));

		List<View> otherClickActionViews = new ArrayList<>();
		otherClickActionViews.add(mTvBtnText);
		otherClickActionViews.add(mAdRootView);
		mTvTitle.setText(feedAd.getTitle());
		mTvDesc.setText(feedAd.getDescription());

		// Unlike the other binders, no image view is resized; the heights feed only the parent's
		// mInnerHeight.
		float contentHeight = HeightUtil.getContentHeight(mWebView.getContext(),mAdObject, parentView.mInnerWidth);
		float topHeight = HeightUtil.getTopHeight(mContext,mAdObject);
		float bottomHeight = HeightUtil.getBottomHeight(mWebView.getContext());
		
		parentView.requestLayout();
		parentView.invalidate();
		parentView.mInnerHeight = (int) (topHeight +contentHeight+bottomHeight);

		// Each of the three slots loads only when its TTImage is non-null and valid; the others
		// stay as inflated.
		if (feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()) {
			TTImage image = feedAd.getImageList().get(0);
			if (image != null && image.isValid()) {
				Glide.with(mContext).load(image.getImageUrl()).into(iv_listitem_image1);
			}
			 image = feedAd.getImageList().get(1);
			if (image != null && image.isValid()) {
				Glide.with(mContext).load(image.getImageUrl()).into(iv_listitem_image2);
			}
			image = feedAd.getImageList().get(2);
			if (image != null && image.isValid()) {
				Glide.with(mContext).load(image.getImageUrl()).into(iv_listitem_image3);
			}
		}

		registerViewForInteraction(mAdRootView,otherClickActionViews,otherClickActionViews);
		afterBindView();
	}
	
	/**
	 * Uses ad_base_large_video and places the SDK-supplied ad view inside the video container
	 * instead of loading an image.
	 */
	private void bindVideoImageAd(TTFeedAd feedAd) {
		 
		preBindView();
		mAdRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				RInformation.getInt(mContext,"layout", "ad_base_large_video"), null);
		ViewGroup iv_listitem_video = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "iv_listitem_video"));

		mTvTitle = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "tv_listitem_ad_title"));
		mTvDesc = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "tv_listitem_ad_desc"));
		mTvBtnText = mAdRootView.findViewById(RInformation.getInt(mContext,"id", "btn_listitem_creative"));

		List<View> otherClickActionViews = new ArrayList<>();
		otherClickActionViews.add(mTvBtnText);
		otherClickActionViews.add(mAdRootView);
		mTvTitle.setText(feedAd.getTitle());
		mTvDesc.setText(feedAd.getDescription());
		// The container's height is set to the computed content height, so the SDK view fills a
		// box sized from the parent's width.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_listitem_video.getLayoutParams();
		float contentHeight = HeightUtil.getContentHeight(mWebView.getContext(),mAdObject, parentView.mInnerWidth);
		float topHeight = HeightUtil.getTopHeight(mContext,mAdObject);
		float bottomHeight = HeightUtil.getBottomHeight(mWebView.getContext());
		layoutParams.height = (int)contentHeight;
		iv_listitem_video.setLayoutParams(layoutParams);
		parentView.requestLayout();
		parentView.invalidate();
		parentView.mInnerHeight = (int) (topHeight +contentHeight+bottomHeight);


		// The SDK view leaves the container of an earlier render, so a restyle keeps the video.
		View adView = feedAd.getAdView();
		if (adView != null) {
			if (adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			iv_listitem_video.removeAllViews();
			iv_listitem_video.addView(adView);
		}
		registerViewForInteraction(mAdRootView,otherClickActionViews,otherClickActionViews);
		afterBindView();
	}

	/**
	 * Registers the root for feed-ad interaction; the same list is given as both the click views
	 * and the creative views.
	 */
	private void registerViewForInteraction(View view,List clickView,List creativeView){
		TTFeedAd feedAd = (TTFeedAd) mAdObject;
		feedAd.registerViewForInteraction((ViewGroup) view, clickView, creativeView, new TTNativeAd.AdInteractionListener() {
			// Left empty, so in this listener clicks are reported only through onAdCreativeClick.
			@Override
			public void onAdClicked(View view, TTNativeAd ad) {
			}
			@Override
			public void onAdCreativeClick(View view, TTNativeAd ad) {
				if (ad != null) {
					commitExpressData(mContext, 41,mAdpid,mDcloudAdpid);
				}
			}

			// Each show callback with a non-null ad is reported as 40 and also counted by
			// AdSplashUtil under "csj".
			@Override
			public void onAdShow(TTNativeAd ad) {
				if (ad != null) {
					commitExpressData(mContext, 40,mAdpid,mDcloudAdpid);
					AdSplashUtil.saveADShowCount(mDcloudAdpid,"csj");
				}
			}
		});
	}
	
	/**
	 * Only express ads get a dislike callback; the context is cast to Activity, so the parent must
	 * live in an Activity.
	 */
	private void bindDislike(TTNativeExpressAd ad) {
		ad.setDislikeCallback((Activity)mContext, new TTAdDislike.DislikeInteractionCallback() {

			@Override
			public void onSelected(int position, String value) {
				Logger.d(TAG, "点击 " + value);
				//用户选择不喜欢原因后，移除广告展示
				parentView.removeAllViews();
				// The parent is emptied before the listener hears the reason, so the listener sees
				// no ad views left.
				parentView.callDislikeListener(value);
			}

			@Override
			public void onCancel() {
				Logger.d(TAG, "点击取消 ");
			}

			@Override
			public void onRefuse() {

			}
		});
	}
	/**
	 * Guards against a null parent before forwarding the status number unchanged.
	 */
	private void callDownloadListener(int status){
		if (parentView!=null){
			parentView.callDownloadListener(status);
		}
	}
	/**
	 * Forwards to commitAdData with the tag "csj" and the fixed code "73"; the show and click
	 * paths in this class use only this helper.
	 */
	public static void commitExpressData(Context context, Integer type,String adPid,String dcloudAdpid) {
		commitAdData(context, type, "csj", "73",adPid,dcloudAdpid);
	}

	/**
	 * Same as commitExpressData but with the fixed code "84".
	 */
	public static void commitRewardData(Context context, Integer type,String adPid,String dcloudAdpid) {
		commitAdData(context, type, "csj", "84",adPid,dcloudAdpid);
	}

	/**
	 * Feed ads are rebuilt with the current parent size only if a root already exists; every other
	 * stored object goes to addExpressAdView, which casts it to TTNativeExpressAd.
	 */
	@Override
	public void setStyle(JSONObject style,boolean isNeedViewSize) {
		if(mAdObject instanceof TTFeedAd){
			if(mAdRootView!=null){
				renderByType();
			}
		}else {
			addExpressAdView();
		}
	}

	@Override
	public void configurationChange() {
		// Nothing is laid out yet on the express path or before a feed bind, so there is nothing
		// to resize.
		if(mAdRootView==null){
			return;
		}
		// Only feed roots are resized here, using the same width, height and margin rule as
		// afterBindView.
		if(mAdObject instanceof TTFeedAd) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					parentView.mInnerWidth, parentView.isLayoutAdapt ? 0 : parentView.mInnerHeight);
			layoutParams.topMargin = parentView.mInnerTop;
			layoutParams.leftMargin = parentView.mInnerLeft;
			mAdRootView.setLayoutParams(layoutParams);
			mAdRootView.requestLayout();
		}
	}

	/**
	 * Destroys the express ad only; a feed ad and its views are left as they are.
	 */
	@Override
	public void clearNativeViewData() {
		if(mAdObject instanceof TTNativeExpressAd){
			((TTNativeExpressAd)mAdObject).destroy();
		}
	}

	/**
	 * Feed ads alone have a download controller here; for express ads the call does nothing.
	 */
	@Override
	public void changeDownloadStatus() {
		if(mAdObject instanceof TTFeedAd){
			((TTFeedAd) mAdObject).getDownloadStatusController().changeDownloadStatus();
		}
	}

	/**
	 * Returns the stored ad object as is, or null before any bind.
	 */
	@Override
	public Object getADData() {
		return mAdObject;
	}
}
