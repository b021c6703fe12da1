/*
 * Serves the host's requests for one ad provider: reward and full-screen video objects, splash
 * pulls, feed loads, and the lookup and cleanup that follow a feed load. getADs loads ads through
 * TTAdNative and turns each one into a SemiNativeAdEntry. success appends the ads and the entries
 * to the shared lists and then hands the entries' JSON to the listener. findADs and findAdpIdMap
 * later turn an entry's __id back into its ad and its two adpids so a flow view can be created and
 * bound, and releaseAdData and cleanAdData take them out again. Height queries go straight to
 * HeightUtil.
 */
package io.dcloud.feature.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.util.DensityUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.AdFlowView;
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

/**
 * Provider module for "csj". Loaded ads (TTFeedAd and TTNativeExpressAd) and their entries live in
 * static lists shared by all instances, looked up by __id, the ad object's hashCode.
 */
public class ADCsjModule extends IADBaseModule {
	/**
	 * Holds the raw SDK objects of both ad types. success adds to it, and only releaseAdData and
	 * cleanAdData remove from it.
	 */
	private static List<Object> mAdList = new ArrayList<>();
	/**
	 * Kept beside mAdList and matched to it by __id, not by position. releaseAdData removes the ad
	 * but leaves its entry here.
	 */
	private static List<SemiNativeAdEntry> mNativeAdEntryList = new ArrayList<>();

	public ADCsjModule() {
		super();
		AD_TAG = "csj";
	}

	@Override
	public IRewardModule getReward(String ads_pid, JSONObject options, Activity ctx) {
		return new ADCSJRewardModule(ads_pid, options, ctx);
	}

	@Override
	public IRewardModule getFullScreenVideoAd(String ads_pid, JSONObject options, Activity ctx) {
		return new CSJFullScreenAd(ads_pid, options, ctx);
	}

	@Override
	public void pullSplash(Context context, String platform, ADBaseHandler.OnAdsRequestListener listener) {
		// A new handler is made for each pull and is not kept by the module. Its status is read
		// right after pullAds, so a request that has already finished is answered here and now.
		AdCsjHandler handler = new AdCsjHandler();
		handler.onCreate(context);
		handler.pullAds(context);
		// Status 0 means still pending, so the listener is registered to be called later. Status 1
		// is an immediate success, and any other value is an immediate failure.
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

	@Override
	public Object findADs(JSONObject data) {
		// A missing or non-numeric __id becomes -1, and the lookup then returns null without
		// scanning.
		int __id = data.optInt("__id", -1);
		if (__id == -1) {
			return null;
		}
		// The scan is linear in load order. If two stored objects share a hashCode, the one added
		// first is returned.
		for (Object adObject : mAdList) {
			if (adObject.hashCode() == __id) {
				return adObject;
			}
		}
		return null;
	}

	@Override
	public Map findAdpIdMap(JSONObject data) {
		int __id = data.optInt("__id", -1);
		if (__id == -1) {
			return null;
		}
		for (SemiNativeAdEntry entry : mNativeAdEntryList) {
			if (entry.get__id() == __id) {
				// AdHost.flowView reads these two keys to create the child flow view. The key
				// "adid_ad" carries the provider's slot and "adid_dcloud" carries the host's id.
				Map<String, String> adPidMap = new HashMap<>();
				adPidMap.put("adid_ad", entry.getAdpid());
				adPidMap.put("adid_dcloud", entry.getDcloudAdpid());
				return adPidMap;
			}
		}
		return null;
	}

	/**
	 * "custom" loads feed ads the plug-in lays out; any other type loads express ads. mAdStutus and
	 * adStatus "csj" change together: 0/0 while loading, 1/2 on load, -1/3 on failure.
	 */
	@Override
	public void getADs(IApp app, Activity ctx, String adpid, String dcloudAdid, int count, String type, String width,
			ADsRequestResultListener listener) {
		// A null or empty slot fails at once with an empty error object. This happens before the
		// SDK is initialised and sets the status to -1/3.
		if (TextUtils.isEmpty(adpid)) {
			fail(new JSONObject(), listener);
			return;
		}
		// Initialisation must come before createAdNative, which asks TTAdSdk for its manager.
		CSJAdInitManager.getInstance().init(ctx);
		// The status is reset to loading on every request, including one made while an earlier
		// request is still pending.
		mAdStutus = 0;
		adStatus.put("csj", 0);
		TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(ctx);
		// The shared builder fixes the slot, the deep-link flag, a 640 by 320 image size and the
		// count. The express branch adds its view size before build().
		AdSlot.Builder slot = new AdSlot.Builder().setCodeId(adpid).setSupportDeepLink(true)
				.setImageAcceptedSize(640, 320).setAdCount(count);
		if ("custom".equals(type)) {
			adNative.loadFeedAd(slot.build(), new TTAdNative.FeedAdListener() {
				@Override
				public void onError(int code, String message) {
					fail(code, message, listener);
				}

				@Override
				public void onFeedAdLoad(List<TTFeedAd> ads) {
					List<SemiNativeAdEntry> entries = new ArrayList<>();
					for (TTFeedAd ad : ads) {
						// __id, provider and the two adpids come from entryBuilder. The display
						// fields are copied from the feed ad.
						SemiNativeAdEntry.Builder builder = entryBuilder(ad, adpid, dcloudAdid)
								.actionType(ad.getInteractionType()).buttonText(ad.getButtonText())
								.description(ad.getDescription()).title(ad.getTitle()).showMode(ad.getImageMode());
						List<String> imgs = new ArrayList<>();
						for (TTImage image : ad.getImageList()) {
							imgs.add(image.getImageUrl());
						}
						// The group mode carries its image list; the others carry the first image
						// with its size.
						if (ad.getImageMode() == 4) {
							builder.imgs(imgs);
						} else if (!ad.getImageList().isEmpty()) {
							// If the image list is empty, img and its sizes stay unset. In group
							// mode, img is never set.
							TTImage image = ad.getImageList().get(0);
							builder.img(image.getImageUrl()).imgWidth(image.getWidth()).imgHeight(image.getHeight());
						}
						entries.add(builder.build());
					}
					success(ads, entries, listener);
				}
			});
		} else {
			// "-1" means the full screen width in dp; other widths are page sizes turned into dp.
			float widthDp = "-1".equals(width)
					? ctx.getResources().getDisplayMetrics().widthPixels / ctx.getResources().getDisplayMetrics().density
					: DensityUtils.px2dp(ctx, PdrUtil.convertToScreenInt(width, ctx.getResources().getDisplayMetrics().widthPixels,
							0, ctx.getResources().getDisplayMetrics().density));
			// Worked example: with width "-1" on a 720 px wide screen at density 2, widthDp is 720
			// / 2 = 360. That value goes into setExpressViewAcceptedSize(360, 0).
			adNative.loadNativeExpressAd(slot.setExpressViewAcceptedSize(widthDp, 0).build(), new TTAdNative.NativeExpressAdListener() {
				@Override
				public void onError(int code, String message) {
					fail(code, message, listener);
				}

				@Override
				public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
					List<SemiNativeAdEntry> entries = new ArrayList<>();
					for (TTNativeExpressAd ad : ads) {
						// An express ad's entry carries only the ids, the provider and the adpids,
						// with no title, text or image.
						entries.add(entryBuilder(ad, adpid, dcloudAdid).build());
					}
					success(ads, entries, listener);
				}
			});
		}
	}

	private SemiNativeAdEntry.Builder entryBuilder(Object ad, String adpid, String dcloudAdid) {
		// The hashCode becomes __id, which is the same value findADs and cleanAdData compare
		// against.
		return new SemiNativeAdEntry.Builder().__id(ad.hashCode()).provider("csj").adpid(adpid).dcloudAdpid(dcloudAdid);
	}

	private void success(List<?> ads, List<SemiNativeAdEntry> entries, ADsRequestResultListener listener) {
		// The lists are filled before the listener is told. A page that calls findADs or
		// findAdpIdMap from inside the success callback therefore already finds the new ads.
		mAdList.addAll(ads);
		mNativeAdEntryList.addAll(entries);
		JSONArray results = new JSONArray();
		for (SemiNativeAdEntry entry : entries) {
			results.put(entry.getJSONObject());
		}
		// The success status is set only after the lists are updated, just before the listener
		// call.
		mAdStutus = 1;
		adStatus.put("csj", 2);
		listener.success(results, "csj");
	}

	/**
	 * Wraps the SDK's error code and message as {"code", "message"} and passes them to the common
	 * failure path.
	 */
	private void fail(int code, String message, ADsRequestResultListener listener) {
		JSONObject error = new JSONObject();
		try {
			error.put("code", code);
			error.put("message", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		fail(error, listener);
	}

	/**
	 * The empty-slot check and both SDK onError callbacks end here, so every failure sets -1/3 and
	 * reports with the provider "csj".
	 */
	private void fail(JSONObject error, ADsRequestResultListener listener) {
		mAdStutus = -1;
		adStatus.put("csj", 3);
		listener.fail(error, "csj");
	}

	@Override
	public IADFlowView createADFlowView(AdFlowView adFlowView, String adpid, String dcloudAdid) {
		return new ADCsjFlowView(adFlowView, adpid, dcloudAdid);
	}

	/**
	 * The ad the flow view is showing is kept.
	 */
	@Override
	public void releaseAdData(JSONObject data, AdFlowView flowView) {
		Object ad = findADs(data);
		// The ad bound to the flow view is compared with equals. Any other ad matching the __id is
		// dropped, and its entry stays in mNativeAdEntryList.
		if (ad != null && !ad.equals(flowView.getChildView().getADData())) {
			mAdList.remove(ad);
		}
	}

	/**
	 * Drops the shown ad, its entry and, for an express ad, its view's stored height.
	 */
	@Override
	public void cleanAdData(NativeView nativeView) {
		// The NativeView is assumed to be an AdFlowView. If no ad is bound, nothing is removed.
		Object ad = ((AdFlowView) nativeView).getChildView().getADData();
		if (ad == null) {
			return;
		}
		mAdList.remove(ad);
		// Only the first entry whose __id matches is removed. The loop breaks right away, so the
		// index shift caused by the removal never matters.
		for (int index = 0; index < mNativeAdEntryList.size(); index++) {
			if (mNativeAdEntryList.get(index).get__id() == ad.hashCode()) {
				mNativeAdEntryList.remove(index);
				break;
			}
		}
		// Only express ads have a view whose stored height HeightUtil must forget. Feed ads skip
		// this step.
		if (ad instanceof TTNativeExpressAd) {
			HeightUtil.removeViewHeight(((TTNativeExpressAd) ad).getExpressAdView());
		}
	}

	@Override
	public float getTopHeight(Context ctx, Object ad) {
		return HeightUtil.getTopHeight(ctx, ad);
	}

	@Override
	public float getTotalHeight(Context ctx, Object ad, int width) {
		return HeightUtil.getTotalHeight(ctx, ad, width);
	}

	@Override
	public float getContentHeight(Context ctx, int width, Object ad) {
		return HeightUtil.getContentHeight(ctx, ad, width);
	}

	@Override
	public float getBottomHeight(Context ctx) {
		return HeightUtil.getBottomHeight(ctx);
	}
}
