/*
 * Provides KS ads to the shared ad layer. It loads feed ads into static lists, looks them up by
 * __id, and creates flow views, reward and full-screen modules, and splash handlers. getADs
 * validates its input, builds a KsScene and calls requestTemplateAds. On success, each ad is added
 * to mAdList and a matching SemiNativeAdEntry to mNativeAdEntryList, with the entry's __id set to
 * the ad's hashCode, and the entries' JSON goes to the listener. findADs, getAdpIdMap,
 * getNativeUnifiedADDataById and releaseAdData find an ad by comparing that __id with hashCode.
 * Each outcome is also recorded in mAdStutus and adStatus "ks": 1 and 2 on success, -1 and 3 on
 * failure.
 */
package io.dcloud.feature.ad.ks;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IADFlowView;
import io.dcloud.feature.ad.IRewardModule;
import io.dcloud.feature.ad.dcloud.ADBaseHandler;
import io.dcloud.feature.nativeObj.NativeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADKsModule extends IADBaseModule {
    /**
     * Static, so every module instance and the static lookups see the same loaded ads. Entries are
     * removed from this list only by releaseAdData.
     */
    private static List<Object> mAdList = new ArrayList<>();
    /**
     * Appended alongside mAdList on each load. Each entry's __id is the hashCode of the ad added
     * with it.
     */
    private static List<SemiNativeAdEntry> mNativeAdEntryList = new ArrayList<>();

    public ADKsModule() {
        AD_TAG = "ks";
    }

    @Override
    public Object findADs(JSONObject options) {
        // A missing __id gives -1 and no match. The first ad whose hashCode equals __id is
        // returned, so if two ads share a hash, the one loaded earlier wins.
        int __id = options.optInt("__id", -1);
        if (__id == -1) {
            return null;
        }
        Iterator<Object> iterator = mAdList.iterator();
        while (iterator.hasNext()) {
            Object ad = iterator.next();
            if (ad.hashCode() == __id) {
                return ad;
            }
        }
        return null;
    }

    @Override
    public Map findAdpIdMap(JSONObject options) {
        return getAdpIdMap(options);
    }

    /**
     * Static so it can be called without a module instance. It returns the provider and DCloud ad
     * ids under "adid_ad" and "adid_dcloud", or null when no entry matches.
     */
    public static Map getAdpIdMap(JSONObject options){
        int __id = options.optInt("__id", -1);
        if (__id == -1) {
            return null;
        }
        Iterator<SemiNativeAdEntry> iterator = mNativeAdEntryList.iterator();
        while (iterator.hasNext()) {
            SemiNativeAdEntry ad = iterator.next();
            if (ad.get__id() == __id) {
                Map map = new HashMap();
                map.put("adid_ad",ad.getAdpid());
                map.put("adid_dcloud",ad.getDcloudAdpid());
                return map;
            }
        }
        return null;
    }

    /**
     * adpid must parse as a long. count is passed to adNum, and width is parsed into the scene
     * width. Every failure sets mAdStutus to -1 and
     * adStatus "ks" to 3. Success, set in the load callback, sets 1 and 2.
     */
    @Override
    public void getADs(IApp appContext, Activity activity, final String adpid, final String adpid_dcloud, int count, String type, String width, final ADsRequestResultListener listener) {
        if (PdrUtil.isEmpty(adpid)){
            mAdStutus = -1;
            adStatus.put("ks", 3);
            // Every failure here hands the listener an empty JSON object with no code or message.
            listener.fail(new JSONObject(), "ks");
            return;
        }
        long posId = 0;
        try {
            posId = Long.parseLong(adpid);
        }catch (Exception e){
            mAdStutus = -1;
            adStatus.put("ks", 3);
            listener.fail(new JSONObject(), "ks");
            return;
        }

        // The SDK is initialised before the width is parsed and the scene is built.
        KSADInitManager.getInstance().init(activity);
        int sceneWidth =0;
        if(!PdrUtil.isEmpty(width)){
            // When width is empty, or parses to 0 or less, sceneWidth stays 0 and the builder width
            // is left unset.
            sceneWidth = (int)PdrUtil.parseFloat(width,appContext.getInt(0),0.0f,activity.getResources().getDisplayMetrics().density);
        }
        try {
            // count is passed unchanged as the number of ads requested.
            KsScene.Builder builder = new KsScene.Builder(posId).adNum(count);

            //刷宽度不为空的时候才指定
            if(sceneWidth > 0){
                builder.width(sceneWidth);
            }
            // A null type throws inside the try and ends in the catch's failure path. "custom"
            // fails at once without any request.
            if (type.equals("custom")) {
                mAdStutus = -1;
                adStatus.put("ks", 3);
                listener.fail(new JSONObject(), "ks");
            } else {
                // Requests template feed ads with the built scene. The result arrives later
                // through the FeedAdListener, not from this call.
                requestTemplateAds(adpid, adpid_dcloud, listener, builder.build());
            }
        }catch (Exception e){
            mAdStutus = -1;
            adStatus.put("ks", 3);
            listener.fail(new JSONObject(), "ks");
        }
    }

    /**
     * 请求模板信息流
     */
    private void requestTemplateAds(final String adpid, final String adpid_dcloud, final ADsRequestResultListener listener, KsScene scene) {
        KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The SDK's code and message are forwarded. A JSONException is ignored, so the
                // object may be partly filled.
                JSONObject errorInfo = new JSONObject();
                try {
                    errorInfo.put("code", code);
                    errorInfo.put("message", msg);
                }catch (JSONException e){

                }
                mAdStutus = -1;
                adStatus.put("ks", 3);
                if (listener != null) {
                    listener.fail(errorInfo, "ks");
                }
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
                // A null or empty list is a failure with code -40003.
                if (list == null || list.isEmpty()) {
                    JSONObject errorInfo = new JSONObject();
                    try {
                        errorInfo.put("code", -40003);
                        errorInfo.put("message", "广告数据为空");
                    }catch (JSONException e){

                    }
                    mAdStutus = -1;
                    adStatus.put("ks", 3);
                    if (listener != null) {
                        listener.fail(errorInfo, "ks");
                    }
                } else {
                    JSONArray result = new JSONArray();
                    Iterator<KsFeedAd> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        KsFeedAd ad = iterator.next();
                        // The __id is the ad's hashCode, which findADs and releaseAdData later
                        // match against.
                        SemiNativeAdEntry nativeAdEntry = new SemiNativeAdEntry.Builder()
                                .__id(ad.hashCode())
                                .adpid(adpid)
                                .dcloudAdpid(adpid_dcloud)
                                .provider("ks")
                                .build();
                        // Both lists grow with every successful load. Nothing here clears earlier
                        // ads.
                        mNativeAdEntryList.add(nativeAdEntry);
                        mAdList.add(ad);
                        try {
                            // An entry whose JSON fails is left out of the result, but its ad
                            // stays recorded in both lists.
                            result.put(nativeAdEntry.getJSONObject());
                        } catch (Exception e) {
                        }
                    }
                    // Success status is set only after every ad in the list has been recorded.
                    mAdStutus = 1;
                    adStatus.put("ks", 2);
                    if (listener != null) {
                        listener.success(result, "ks");
                    }
                }
            }
        });
    }

    /**
     * 请求自定义渲染广告
     */
    private void requestCustomAds(final String adpid, final String adpid_dcloud, final ADsRequestResultListener listener, KsScene scene) {
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                JSONObject errorInfo = new JSONObject();
                try {
                    errorInfo.put("code", code);
                    errorInfo.put("message", msg);
                }catch (JSONException e){

                }
                mAdStutus = -1;
                adStatus.put("ks", 3);
                if (listener != null) {
                    listener.fail(errorInfo, "ks");
                }
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                // Only a null list fails here, with code 40003. An empty list reports success with
                // an empty array.
                if (list == null) {
                    JSONObject errorInfo = new JSONObject();
                    try {
                        errorInfo.put("code", 40003);
                        errorInfo.put("message", "广告数据为空");
                    }catch (JSONException e){

                    }

                    mAdStutus = -1;
                    adStatus.put("ks", 3);
                    if (listener != null) {
                        listener.fail(errorInfo, "ks");
                    }
                } else {
                    JSONArray result = new JSONArray();
                    Iterator<KsNativeAd> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        KsNativeAd ad = iterator.next();
                        // Unlike template entries, these carry material type, button text, icon
                        // URL and description.
                        SemiNativeAdEntry.Builder builder = new SemiNativeAdEntry.Builder().__id(ad.hashCode())
                                .adpid(adpid)
                                .dcloudAdpid(adpid_dcloud)
                                .actionType(ad.getMaterialType())
                                .buttonText(ad.getActionDescription())
                                .logo(ad.getAppIconUrl())
                                .provider("ks")
                                .description(ad.getAdDescription());
                        List<String> imgs = new ArrayList<>();
                        // A null image list leaves imgs empty rather than failing.
                        if(ad.getImageList()!= null){
                            Iterator<KsImage> imageIterator = ad.getImageList().iterator();
                            while (imageIterator.hasNext()) {
                                KsImage ksimage = imageIterator.next();
                                imgs.add(ksimage.getImageUrl());
                            }
                        }
                        builder.imgs(imgs);
                        // The stored entry and the returned JSON come from two separate builds of
                        // the same builder.
                        mNativeAdEntryList.add(builder.build());
                        mAdList.add(ad);
                        try {
                            result.put(builder.build().getJSONObject());
                        } catch (Exception e) {
                        }
                    }
                    mAdStutus = 1;
                    adStatus.put("ks", 2);
                    if (listener != null) {
                        listener.success(result, "ks");
                    }
                }
            }
        });
    }

    @Override
    public IADFlowView createADFlowView(AdFlowView parent, final String adpid, final String adpid_dcloud) {
        // A new flow view is created per call, holding the ad ids for its statistics.
        return new ADKSFlowView(parent, adpid,adpid_dcloud);
    }

    @Override
    public void releaseAdData(JSONObject options, AdFlowView parent) {
        int __id = options.optInt("__id", -1);
        if (__id == -1) {
            return;
        }
        Iterator<Object> iterator = mAdList.iterator();
        while (iterator.hasNext()) {
            Object ad = iterator.next();
            // The ad that the parent's child flow view currently holds is skipped, so a displayed
            // ad stays listed. The method returns right after remove, so the iterator is never
            // advanced after the list changes.
            if (ad.hashCode() == __id && !ad.equals(parent.getChildView().getADData())) {
                mAdList.remove(ad);
                return;
            }
        }
    }

    @Override
    public void cleanAdData(NativeView parent) {

    }

    /**
     * All four height queries return 0 for this provider.
     */
    @Override
    public float getBottomHeight(Context context) {
        return 0;
    }

    @Override
    public float getTopHeight(Context context, Object adData) {
        return 0;
    }

    @Override
    public float getContentHeight(Context context, int width, Object adData) {
        return 0;
    }

    @Override
    public float getTotalHeight(Context context, Object adData, int width) {
        return 0;
    }

    @Override
    public IRewardModule getReward(String adpid, JSONObject baseData, Activity activity) {
        // A new reward module is created per call. It keeps only the activity, and the ids come
        // later with loadReward.
        return new ADKSRewardModule(adpid, baseData, activity);
    }

    @Override
    public IRewardModule getFullScreenVideoAd(String adpid, JSONObject baseData, Activity activity) {
        return new KSFullScreenAD(adpid, baseData,activity);
    }

    @Override
    public void pullSplash(Context activity, String adpid, ADBaseHandler.OnAdsRequestListener listener) {
        // A fresh handler per pull. The status is read right after pullAds: 0 registers the
        // listener for a later result, 1 reports success at once, and any other value reports
        // failure.
        AdKsHandler adKsHandler = new AdKsHandler();
        adKsHandler.onCreate(activity);
        adKsHandler.pullAds(activity);
        switch (adKsHandler.getAdRequestStatus()) {
            case 0:
                adKsHandler.addRequestListener(listener);
                break;
            case 1:
                listener.success(adKsHandler);
                break;
            default:
                listener.fail(adKsHandler);
                break;
        }
    }

    /**
     * Same hashCode match as findADs, walking mAdList by index and returning the first hit or
     * null.
     */
    public static Object getNativeUnifiedADDataById(Integer __id) {
        for (int i = 0; i < mAdList.size(); i++) {
            if (mAdList.get(i).hashCode() == __id) {
                return mAdList.get(i);
            }
        }
        return null;
    }
}
