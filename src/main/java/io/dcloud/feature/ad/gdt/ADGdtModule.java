/*
 * Connects the com.qq.e native ad SDK to the module interface. getADs loads either unified
 * ("custom") or express (template) ads. It caches the raw SDK ad objects in the static mAdList and
 * their SemiNativeAdEntry descriptions in mNativeAdEntryList, then returns the entries to the
 * listener as JSON. Later calls name an ad only by its "__id", which is the ad object's hashCode,
 * so every lookup scans the caches for that number. Express callbacks go to the ADGdtFlowView
 * whose mAdObject is the same ad instance; when there is none, most of them are broadcast with
 * action "io.dcloud.ad.gdt" instead.
 */
package io.dcloud.feature.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.DensityUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IADFlowView;
import io.dcloud.feature.ad.IRewardModule;
import io.dcloud.feature.ad.dcloud.ADBaseHandler;
import io.dcloud.feature.nativeObj.NativeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADGdtModule extends IADBaseModule {
	/**
	 * Static, so it is shared by every module instance. It holds both NativeExpressADView and
	 * NativeUnifiedADData objects, which is why it is raw-typed and why items are compared only by
	 * hashCode or identity.
	 */
	private static List mAdList = new ArrayList();
	private final String TAG = "ADGdtModule";

	/**
	 * Static, like mAdList, but its indexes do not line up with mAdList. An entry is tied to its
	 * ad only through __id, which equals the ad's hashCode.
	 */
	private static List<SemiNativeAdEntry> mNativeAdEntryList = new ArrayList();

	public ADGdtModule() {
		super();
		AD_TAG = "gdt";
	}

	@Override
	public IRewardModule getReward(String ads_pid, JSONObject options, Activity ctx) {
		return new ADGDTRewardModule(ads_pid, options, ctx);
	}
	@Override
	public IRewardModule getFullScreenVideoAd(String ads_pid, JSONObject options, Activity ctx) {
		return new GDTFullScreenAD(ads_pid, options, ctx);
	}

	@Override
	public Object findADs(JSONObject data) {
		int __id = data.optInt("__id", -1);
		if(__id == -1) {
			return null;
		}

		// Linear scan in which the first ad whose hashCode equals __id wins, so two cached ads
		// with the same hashCode resolve to the earlier one.
		for (Object adObject : mAdList) {
			if(adObject.hashCode() == __id) {
				return adObject;
			}
		}

		return null;
	}

	/**
	 * 前面获取广告的时候已经缓存的数据，
	 * */
	@Override
	public Map findAdpIdMap(JSONObject data){
		return getAdpIdMap(data);
	}
	@Override
	public void getADs(IApp app, final Activity ctx, String adpid, final String dcloudAdid, int count,
			final String type, String width, final ADsRequestResultListener listener) {
		// An empty or null adpid fails at once with an empty JSON object, before the SDK is
		// initialised or any loader is created.
		if(TextUtils.isEmpty(adpid)) {
			mAdStutus = -1;
			setGdtStatus(3);
			listener.fail(new JSONObject(), "gdt");
			return;
		}

		// The SDK is initialised before either loader is built, and the status fields are reset to
		// their loading values until a callback sets them again.
		GDTAdInitManager.getInstance().init(ctx);
		mAdStutus = 0;
		setGdtStatus(0);
		// Only the exact string "custom" selects unified ads; any other type, including null,
		// falls through to template ads.
		if ("custom".equals(type)) {
			getCustomAd(ctx, adpid, dcloudAdid, count, listener);
		} else {
			getTemplateAd(ctx, adpid, dcloudAdid, count, width, listener);
		}
	}

	@Override
	public void pullSplash(Context context, String platform, final ADBaseHandler.OnAdsRequestListener listener) {
		// A new handler is made on every call and queried right after pullAds. Status 0 means the
		// request is still pending, so the listener is registered to be told later. Status 1
		// reports success now, and any other value reports failure now.
		AdGdtHandler handler = new AdGdtHandler();
		handler.onCreate(context);
		handler.pullAds(context);
		switch (handler.getAdRequestStatus()) {
			case 0:
				handler.addRequestListener(listener);
				break;
			case 1:
				listener.success(handler);
				break;
			default:
				listener.fail(handler);
				break;
		}
	}

	/** 以模板的形式获取广告 */
	private void getTemplateAd(final Activity ctx, final String adpid, final String dcloudAdid, int count, String width,
			final ADsRequestResultListener listener) {
		int widthDp ;
		// A width of "-1" means the full screen width in dp; for example, 1080 px at density 3.0
		// gives 360. Any other width is resolved by PdrUtil against the screen width in pixels and
		// then converted from px to dp.
		if("-1".equals(width)){
			widthDp =(int) (ctx.getResources().getDisplayMetrics().widthPixels / ctx.getResources().getDisplayMetrics().density);
		}else{
			widthDp = (int) DensityUtils.px2dp(ctx, PdrUtil.convertToScreenInt(width,ctx.getResources().getDisplayMetrics().widthPixels,
					0,ctx.getResources().getDisplayMetrics().density));
		}
		NativeExpressAD nativeExpressAD = new NativeExpressAD(ctx,
				new ADSize(widthDp, -2), adpid,
				new NativeExpressAD.NativeExpressADListener() {

					@Override
					public void onADLoaded(List<NativeExpressADView> list) {
						// An empty or null result returns without calling the listener, so the
						// status stays at its loading value.
						if (list == null || list.size() == 0) {
							return;
						}
						List<SemiNativeAdEntry> nativeAdEntryList = new ArrayList();
						for (NativeExpressADView ad : list) {
							// The view's hashCode becomes __id, the only key that later ties the
							// returned JSON back to this view.
							SemiNativeAdEntry entry = new SemiNativeAdEntry.Builder().__id(ad.hashCode())
									.provider("gdt").adpid(adpid).dcloudAdpid(dcloudAdid)
									.description(ad.getBoundData().getDesc())
									.title(ad.getBoundData().getTitle()).showMode(ad.getBoundData().getAdPatternType()).build();
							nativeAdEntryList.add(entry);
						}

						// When the cache is empty it is replaced by the SDK's own list object, so
						// later addAll and remove calls act on that list.
						if (null != mAdList && mAdList.size() != 0) {
							mAdList.addAll(list);
						} else {
							mAdList = list;
						}
						mNativeAdEntryList.addAll(nativeAdEntryList);
						JSONArray results = new JSONArray();
						for (int i = 0; i < nativeAdEntryList.size(); i++) {
							results.put(nativeAdEntryList.get(i).getJSONObject());
						}
						// Status changes only after both caches are filled, so a listener that
						// looks an ad up by __id can find it.
						mAdStutus = 1;
						setGdtStatus(2);
						if (null != listener) {
							listener.success(results, "gdt");
						}
					}

					@Override
					public void onNoAD(AdError adError) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("code", adError.getErrorCode());
							jsonObject.put("message", adError.getErrorMsg());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						mAdStutus = -1;
						setGdtStatus(3);
						if (null != listener) {
							listener.fail(jsonObject, "gdt");
						}
					}

					@Override
					public void onRenderFail(NativeExpressADView nativeExpressADView) {
						// A render failure is reported with code -1 and a zero width and height.
						ADGdtFlowView flowView = getADGdtFlowView(nativeExpressADView);
						if (flowView != null) {
							flowView.parentView.callRenderingListener(-1, 0, 0);
						}
					}

					@Override
					public void onRenderSuccess(final NativeExpressADView nativeExpressADView) {
						Logger.d(TAG, "onRenderSuccess ");
						final ADGdtFlowView flowView = getADGdtFlowView(nativeExpressADView);
						if (flowView != null) {
							// The ad view is sized to the flow view's inner width, with
							// wrap-content height, and offset by its inner top and left.
							flowView.parentView.setClip();
							final FrameLayout.LayoutParams layoutParams =
									new FrameLayout.LayoutParams(flowView.parentView.mInnerWidth,
											ViewGroup.LayoutParams.WRAP_CONTENT);
							layoutParams.topMargin = flowView.parentView.mInnerTop;
							layoutParams.leftMargin = flowView.parentView.mInnerLeft;
							ViewParent parent = nativeExpressADView.getParent();
							// A view already inside an AdFlowView only gets new layout params. A
							// view in any other parent is detached first, because an Android view
							// can have only one parent and addView would throw otherwise.
							if (parent != null) {
								if (parent instanceof AdFlowView) {
									nativeExpressADView.setLayoutParams(layoutParams);
								} else {
									((ViewGroup) parent).removeView(nativeExpressADView);
									flowView.parentView.addView(nativeExpressADView, layoutParams);
								}
							} else {
								flowView.parentView.addView(nativeExpressADView, layoutParams);
							}

							callRenderListener(nativeExpressADView, flowView);
						} else {
							// No flow view is registered for this ad yet, so the render result is
							// broadcast with the ad's hashCode so that the receiver can match it.
							Intent intent = new Intent();
							intent.putExtra("status", "onRenderSuccess");
							intent.putExtra("hashCode", nativeExpressADView.hashCode());
							intent.setAction("io.dcloud.ad.gdt");
							ctx.sendBroadcast(intent);
						}
					}

					/** 延时后按最内层子视图的实际高度回调渲染结果 */
					private void callRenderListener(final NativeExpressADView nativeExpressADView, final
					ADGdtFlowView flowView) {
						// The 250 ms delay gives the ad's child views time to lay out before their
						// heights are read.
						nativeExpressADView.postDelayed(new Runnable() {
							@Override
							public void run() {
								int actualHeight;
								View child = nativeExpressADView;
								// Walks down through the first child of each ViewGroup to the
								// innermost view.
								while (true) {
									if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
										child = ((ViewGroup) child).getChildAt(0);
									} else {
										break;
									}
								}
								actualHeight = nativeExpressADView.getHeight();
								// If the innermost view is taller, its height is used and render()
								// is called again. For example, an ad view of 300 px whose
								// innermost child is 450 px, at density 3.0, reports 150 dp and
								// gets a layout height of 450 px.
								if (child.getHeight() > nativeExpressADView.getHeight()) {
									actualHeight = child.getHeight();
									nativeExpressADView.render();
								}
								flowView.parentView.callRenderingListener(0,
										(int)(nativeExpressADView.getWidth() / ctx.getResources().getDisplayMetrics()
												.density), (int)(actualHeight / ctx.getResources().getDisplayMetrics()
												.density));

								// The cast relies on the FrameLayout.LayoutParams set when the
								// view was added in onRenderSuccess.
								FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nativeExpressADView
										.getLayoutParams();
								layoutParams.height = actualHeight;
								nativeExpressADView.setLayoutParams(layoutParams);
								flowView.parentView.reDraw();

							}
						}, 250);
					}

					@Override
					public void onADExposure(NativeExpressADView nativeExpressADView) {
						Logger.d(TAG, "onADExposure");
						// The broadcast happens only when no flow view is registered, but the
						// exposure report and the show count are recorded in both cases.
						ADGdtFlowView flowView = getADGdtFlowView(nativeExpressADView);
						if (flowView == null) {
							Intent intent = new Intent();
							intent.putExtra("status", "onADExposure");
							intent.putExtra("hashCode", nativeExpressADView.hashCode());
							intent.setAction("io.dcloud.ad.gdt");
							ctx.sendBroadcast(intent);
						}
						// Exposure is reported with code 40 and a click with code 41, each tagged
						// with both ad ids.
						ADGdtFlowView.commitExpressData(ctx, 40, adpid, dcloudAdid);
						AdSplashUtil.saveADShowCount(dcloudAdid, "gdt");
					}

					@Override
					public void onADClicked(NativeExpressADView nativeExpressADView) {
						ADGdtFlowView.commitExpressData(ctx, 41, adpid, dcloudAdid);
					}

					@Override
					public void onADClosed(NativeExpressADView nativeExpressADView) {
						ADGdtFlowView flowView = getADGdtFlowView(nativeExpressADView);
						if (flowView != null) {
							// A close is passed to the flow view as a dislike with an empty
							// reason.
							flowView.parentView.callDislikeListener("");
						} else {
							Intent intent = new Intent();
							intent.putExtra("status", "onADClosed");
							intent.putExtra("hashCode", nativeExpressADView.hashCode());
							intent.setAction("io.dcloud.ad.gdt");
							ctx.sendBroadcast(intent);
						}
					}

					@Override
					public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

					}

					@Override
					public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

					}

					@Override
					public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

					}
				});
		nativeExpressAD.setMinVideoDuration(0);
		nativeExpressAD.setVideoPlayPolicy(1);

		nativeExpressAD.loadAD(count);

	}

	/** 自定义模板广告 */
	private void getCustomAd(Activity ctx, final String adpid, final String dcloudAdid, int count,
			final ADsRequestResultListener listener) {
		// Unified ads return raw data fields for the app to render, not a ready-made view.
		NativeUnifiedAD adManager = new NativeUnifiedAD(ctx, adpid, new NativeADUnifiedListener() {
			@Override
			public void onADLoaded(List<NativeUnifiedADData> list) {
				if (list == null || list.size() == 0) {
					return;
				}
				List<SemiNativeAdEntry> nativeAdEntryList = new ArrayList();
				for (NativeUnifiedADData adData : list) {
					SemiNativeAdEntry.Builder builder = new SemiNativeAdEntry.Builder().__id(adData.hashCode())
							.provider("gdt").adpid(adpid)
							.dcloudAdpid(dcloudAdid)
							.actionType(adData.isAppAd() ? 1 : 2)
							.buttonText(adData.getCTAText())
							.description(adData.getDesc())
							.title(adData.getTitle())
							.showMode(adData.getAdPatternType());
					// Pattern types 1 and 2 add one image with its size and the source icon, type
					// 3 adds the image list, and type 4 adds one image with no icon. Any other
					// type adds no image fields.
					switch (adData.getAdPatternType()) {
						case 1:
							builder.img(adData.getImgUrl());
							builder.imgWidth(adData.getPictureWidth());
							builder.imgHeight(adData.getPictureHeight());
							builder.sourceIcon(adData.getIconUrl());
							break;
						case 2:
							builder.img(adData.getImgUrl());
							builder.imgWidth(adData.getPictureWidth());
							builder.imgHeight(adData.getPictureHeight());
							builder.sourceIcon(adData.getIconUrl());
							break;
						/** 多图 */
						case 3:
							builder.imgs(adData.getImgList());
							break;
						case 4:
							builder.img(adData.getImgUrl());
							builder.imgWidth(adData.getPictureWidth());
							builder.imgHeight(adData.getPictureHeight());
							break;
					}
					nativeAdEntryList.add(builder.build());
				}

				if (null != mAdList && mAdList.size() != 0) {
					mAdList.addAll(list);
				} else {
					mAdList = list;
				}
				mNativeAdEntryList.addAll(nativeAdEntryList);
				JSONArray results = new JSONArray();
				for (int i = 0; i < nativeAdEntryList.size(); i++) {
					results.put(nativeAdEntryList.get(i).getJSONObject());
				}
				mAdStutus = 1;
				setGdtStatus(2);
				if (null != listener) {
					listener.success(results, "gdt");
				}
			}

			@Override
			public void onNoAD(AdError adError) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", adError.getErrorCode());
					jsonObject.put("message", adError.getErrorMsg());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mAdStutus = -1;
				setGdtStatus(3);
				if (null != listener) {
					listener.fail(jsonObject, "gdt");
				}
			}
		});
		adManager.setMinVideoDuration(0);
		adManager.setVideoPlayPolicy(1);
		adManager.setVideoADContainerRender(1);
		adManager.loadData(count);
	}



	@Override
	public IADFlowView createADFlowView(AdFlowView adFlowView, String adpid, String dcloudAdid) {
		// Each flow view is registered here so that express callbacks can find it by matching its
		// mAdObject.
		ADGdtFlowView flowView = new ADGdtFlowView(adFlowView, adpid, dcloudAdid);
		mADGdtFlowViewList.add(flowView);
		return flowView;
	}

	/**
	 * Compares by identity rather than equals, so only the exact ad instance bound to a flow view
	 * matches.
	 */
	private ADGdtFlowView getADGdtFlowView(Object obj) {
		ADGdtFlowView flowView = null;
		for (int i = 0; i < mADGdtFlowViewList.size(); i++) {
			if (mADGdtFlowViewList.get(i).mAdObject == obj) {
				flowView = mADGdtFlowViewList.get(i);
				break;
			}
		}
		return flowView;
	}
	private List<ADGdtFlowView> mADGdtFlowViewList = new ArrayList<>();
	@Override
	public void releaseAdData(JSONObject data, AdFlowView flowView) {
		// Removes the ad from mAdList only, leaving its entry in mNativeAdEntryList so that
		// getAdpIdMap still works.
		int id = data.optInt("__id", -1);
		if(id == -1) {
			return;
		}

		for (Object adObject : mAdList) {
			if(adObject.hashCode() == id) {
				//仅当该广告数据不是当前视图正在展示的数据时才移除
				if(!adObject.equals(flowView.getChildView().getADData())){
					mAdList.remove(adObject);
				}
				// Stopping right after the removal keeps the for-each iterator from being advanced
				// over a list that was just changed, which would throw
				// ConcurrentModificationException.
				break;
			}
		}
	}

	@Override
	public float getTopHeight(Context ctx, Object gdtAd) {
		// The height calculations for unified ads are delegated to HeightUtil.
		return HeightUtil.getTopHeight(ctx, gdtAd);
	}

	@Override
	public float getTotalHeight(Context ctx, Object gdtAd, int width) {
		return HeightUtil.getTotalHeight(ctx, gdtAd, width);
	}

	@Override
	public float getContentHeight(Context ctx, int width, Object gdtAd) {
		return HeightUtil.getContentHeight(ctx, gdtAd, width);
	}

	@Override
	public float getBottomHeight(Context ctx) {
		return HeightUtil.getBottomHeight(ctx);
	}


	@Override
	public void cleanAdData(NativeView nativeView) {
		// The cast requires an AdFlowView; any other NativeView throws ClassCastException.
		AdFlowView flowView = (AdFlowView) nativeView;
		Object ad = flowView.getChildView().getADData();
		// The ad is found by identity, then remove(Object) drops its first equal element, and the
		// loop stops there.
		for (int i = 0; i < mAdList.size(); i++) {
			if (ad == mAdList.get(i)) {
				mAdList.remove(ad);
				break;
			}
		}
		// The entry whose __id equals the ad's hashCode is removed, and only the first match.
		for (int index = 0; index < mNativeAdEntryList.size(); index++) {
			if (mNativeAdEntryList.get(index) instanceof SemiNativeAdEntry
					&& ad.hashCode() == mNativeAdEntryList.get(index).get__id()) {
				mNativeAdEntryList.remove(index);
				break;
			}
		}

		IADFlowView view = flowView.getChildView();
		// Unregistering the flow view means later callbacks for its ad take the broadcast path
		// instead.
		for (int i = 0; i < mADGdtFlowViewList.size(); i++) {
			if (view == mADGdtFlowViewList.get(i)) {
				mADGdtFlowViewList.remove(view);
				break;
			}
		}
	}

	/**
	 * The Integer is unboxed for the comparison, so a null id throws NullPointerException.
	 */
	public static Object getNativeUnifiedADDataById(Integer id) {
		for (int i = 0; i < mAdList.size(); i++) {
			if (mAdList.get(i).hashCode() == id) {
				return mAdList.get(i);
			}
		}
		return null;
	}

    /**
     * Returns a new map with "adid_ad" and "adid_dcloud" taken from the first cached entry whose
     * __id matches, or null when __id is missing or not cached.
     */
    public static Map getAdpIdMap(JSONObject data){
		int __id = data.optInt("__id", -1);
		if (__id == -1) {
			return null;
		}
		for (SemiNativeAdEntry entry : mNativeAdEntryList){
			if (entry.get__id() == __id){
				Map<String, String> adPidMap = new HashMap<>();
                adPidMap.put("adid_ad", entry.getAdpid());
                adPidMap.put("adid_dcloud", entry.getDcloudAdpid());
                return adPidMap;
			}
		}
    	return null;
	} 
	
}
