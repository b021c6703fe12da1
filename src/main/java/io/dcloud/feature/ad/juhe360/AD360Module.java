/*
 * Connects the 360 Torch ad SDK to the DCloud ad framework. getADs checks the app key and ad slot
 * id, initializes the SDK, then loads either self-rendered ("custom") or template (express) feed
 * ads. Each loaded SDK ad object goes into the static mAdList, and a SemiNativeAdEntry keyed by
 * its hashCode goes into the static mNativeAdEntryList, so every instance shares both lists. The
 * entries reach the caller as JSON, and their __id later lets findADs, getAdpIdMap and
 * releaseAdData recover the ad object or its slot ids. cleanAdData drops a cleaned view's ad and
 * entry and destroys the loader of its type.
 */
package io.dcloud.feature.ad.juhe360;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.express.TorchExpressAdLoader;
import com.ak.torch.core.loader.semi.TorchSemiNativeAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.adapter.util.AndroidResources;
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

public class AD360Module extends IADBaseModule {
    private final String TAG = "AD360Module";
    /**
     * Holds the raw SDK ad objects of both kinds, TorchExpressAd and TorchSemiNativeAd. It is
     * static so that the static lookup getTorchSemiNativeAdById sees ads loaded by any instance. A
     * success callback may replace it with the SDK's own result list when it is empty.
     */
    private static List mAdList = new ArrayList();
    /**
     * Holds one entry per loaded ad, with the ad's hashCode as __id plus the provider slot id and
     * the DCloud slot id. getAdpIdMap reads it and cleanAdData prunes it.
     */
    private static List<SemiNativeAdEntry> mNativeAdEntryList = new ArrayList<>();
    /**
     * Each new request replaces these loaders; cleanAdData destroys whichever one is held when an
     * ad of its type is cleaned.
     */
    private TorchExpressAdLoader mTorchExpressAdLoader;
    private TorchSemiNativeAdLoader mTorchSemiNativeAdLoader;

    public AD360Module() {
        AD_TAG = "360";
    }

    @Override
    public IRewardModule getReward(String id, JSONObject rewardJsonObj, Activity activityUseByReward) {
        return new AD360RewardModule(id, rewardJsonObj, activityUseByReward);
    }

    @Override
    public void pullSplash(Context context, String adpid, ADBaseHandler.OnAdsRequestListener pullSplashListener) {
        Ad360Handler ad360Handler = new Ad360Handler();
        ad360Handler.onCreate(context);
        ad360Handler.pullAds(context);
        // The handler has already been asked to pull ads here, so its status decides the path. At
        // 0 it is still requesting and the listener is registered for later; at 1 success is
        // reported at once; any other value fails at once.
        switch (ad360Handler.getAdRequestStatus()) {
            case 0://请求
                ad360Handler.addRequestListener(pullSplashListener);
                break;
            case 1://成功
                pullSplashListener.success(ad360Handler);
                break;
            default://错误
                pullSplashListener.fail(ad360Handler);
                break;
        }
    }

    @Override
    public Object findADs(JSONObject adspot) {
        // __id is the hashCode the ad had when its entry was built. A missing __id gives null;
        // otherwise the first ad in mAdList with that hashCode is returned, or null when none
        // matches.
        int __id = adspot.optInt("__id", -1);
        if (__id == -1) {
            return null;
        }
        int size = mAdList.size();
        for (int i = 0; i < size; i++) {
            Object ad = mAdList.get(i);
            if (ad.hashCode() == __id) {
                return ad;
            }
        }
        return null;
    }

    @Override
    public Map findAdpIdMap(JSONObject adspot) {
        return getAdpIdMap(adspot);
    }

    @Override
    public void getADs(IApp app, Activity activity, String aAdpid, String aDcloudAdid, int aAdCount, String aType, String aWidth, IADBaseModule.ADsRequestResultListener aRequestResultListener) {
        // A missing app key or slot id sets mAdStutus -1 and set360Status(3) and fails at once
        // with an empty error object. Otherwise the status stays at 0 / set360Status(0) until a
        // load callback sets 1/2 on success or -1/3 on failure.
        mAppKey = AdSplashUtil.getAppKey("UNIAD_360_APPKEY", AD_TAG);
        if (TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(aAdpid)) {//没集成或没广告位id
            mAdStutus = -1;
            set360Status(3);
            aRequestResultListener.fail(new JSONObject(), "360");
            return;
        }
        // Both SDK init flags are true only when the UNIAD_360_DEBUG meta value is present and
        // non-empty.
        if (TextUtils.isEmpty(AndroidResources.getMetaValue("UNIAD_360_DEBUG"))) {
            TorchAd.initSdk(activity, mAppKey, false, false);
        } else {
            TorchAd.initSdk(activity, mAppKey, true, true);
        }
        mAdStutus = 0;
        set360Status(0);

        // Only the exact type "custom" loads self-rendered ads; any other value loads template ads
        // at the given width.
        switch (aType) {
            case "custom":
                getCustomAd(activity, aAdpid, aDcloudAdid, aAdCount, aRequestResultListener);
                break;
            default:
                getTemplateAd(activity, aAdpid, aDcloudAdid, aAdCount, aWidth, aRequestResultListener);
                break;
        }
    }

    /**
     * 获取模板广告
     */
    private void getTemplateAd(Activity activity, String aAdpid, String aDcloudAdid, int count, String width, ADsRequestResultListener aRequestResultListener) {
        TorchAdSpace adspace = new TorchAdSpace(aAdpid);
        adspace.setAdNum(count);
        // ad_width is in dp. For "-1" it is the screen width divided by density, e.g. 1080 px at
        // density 3.0 gives 360 dp. Otherwise PdrUtil turns the width string into pixels against
        // the screen width, and the result is converted back to dp.
        int ad_width = 0;
        if ("-1".equals(width)) {// 按屏幕宽度
            ad_width = (int) (activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density);
        } else {
            ad_width = (int) DensityUtils.px2dp(activity, PdrUtil.convertToScreenInt(width, activity.getResources().getDisplayMetrics().widthPixels, 0, activity.getResources().getDisplayMetrics().density));
        }

        TorchAdLoaderListener<List<TorchExpressAd>> listener = new TorchAdLoaderListener<List<TorchExpressAd>>() {
            @RequiresApi(api = Build.VERSION_CODES.P)
            @Override
            public void onAdLoadSuccess(List<TorchExpressAd> list) {
                // An empty or null result is reported as a failure, with the code the ks feed
                // uses for an empty result, so the caller is not left waiting at status 0.
                if (list == null || list.size() == 0) {
                    onAdLoadFailed(-40003, "广告数据为空");
                    return;
                }
                // New ads are appended when the shared list already holds ads. When it is empty,
                // the field is replaced by the SDK's result list itself, so later appends go into
                // that list.
                if (mAdList != null && mAdList.size() != 0) {
                    mAdList.addAll(list);
                } else {
                    mAdList = list;
                }

                // Template entries carry only __id, provider and slot ids, since the SDK renders
                // the content. The JSON sent to the caller is built from these entries, not from
                // the ad objects.
                List<SemiNativeAdEntry> imgEntryList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    TorchExpressAd ad = list.get(i);
                    SemiNativeAdEntry item = new SemiNativeAdEntry.Builder()
                            .__id(ad.hashCode())
                            .provider("360")
                            .adpid(aAdpid)
                            .dcloudAdpid(aDcloudAdid)
                            .build();
                    imgEntryList.add(item);
                }
                mNativeAdEntryList.addAll(imgEntryList);

                JSONArray jarr = new JSONArray();
                for (int i = 0; i < imgEntryList.size(); i++) {
                    SemiNativeAdEntry adItem = imgEntryList.get(i);
                    jarr.put(adItem.getJSONObject());
                }
                // On success mAdStutus becomes 1 and set360Status(2); with a null listener the ads
                // are only stored.
                mAdStutus = 1;
                set360Status(2);
                if (aRequestResultListener != null) {
                    aRequestResultListener.success(jarr, "360");
                }
            }

            @Override
            public void onAdLoadFailed(int code, String errMsg) {
                Logger.d(TAG, "onAdLoadFailed" + code + " = " + errMsg);
                JSONObject err = new JSONObject();
                try {
                    err.put("code", code);
                    err.put("message", errMsg);
                } catch (JSONException ignored) {
                    ignored.printStackTrace();
                }
                mAdStutus = -1;
                set360Status(3);
                if (aRequestResultListener != null) {
                    aRequestResultListener.fail(err, "360");
                }
            }
        };

        // The loader is kept in the field so that cleanAdData can destroy it later. loadAds starts
        // the request, and the listener above receives the result.
        mTorchExpressAdLoader = TorchAd.getExpressAdLoader(activity, adspace, new ExpressAdSize(ad_width, 0), listener);
        mTorchExpressAdLoader.loadAds();
    }

    /**
     * 自渲染广告
     */
    private void getCustomAd(Activity activity, String aAdpid, String aDcloudAdid, int count, ADsRequestResultListener aRequestResultListener) {
        TorchAdSpace adspace = new TorchAdSpace(aAdpid);
        adspace.setAdNum(count);

        TorchAdLoaderListener<List<TorchSemiNativeAd>> adLoaderListener = new TorchAdLoaderListener<List<TorchSemiNativeAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchSemiNativeAd> list) {
                // The list is handled the same way as for template ads. The entries also copy what
                // the caller needs to draw the ad itself: title, description, images and their
                // size, logo, source icon and id, button text, action type and show mode.
                if (mAdList != null && mAdList.size() != 0) {
                    mAdList.addAll(list);
                } else {
                    mAdList = list;
                }
                List<SemiNativeAdEntry> imgEntryList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    TorchSemiNativeAd ad = list.get(i);
                    SemiNativeAdEntry item = new SemiNativeAdEntry.Builder()
                            .__id(ad.hashCode())
                            .logo(ad.getAdLogo())
                            .sourceIcon(ad.getAdSourceIcon())
                            .sourceId(ad.getAdSourceId())
                            .provider("360")
                            .actionType(ad.getActionType())
                            .buttonText(ad.getButtonText())
                            .img(ad.getContentImg())
                            .description(ad.getDescription())
                            .imgHeight(ad.getImageHeight())
                            .imgWidth(ad.getImageWidth())
                            .imgs(ad.getImageList())
                            .title(ad.getTitle())
                            .showMode(ad.getShowMode())
                            .dcloudAdpid(aDcloudAdid)
                            .adpid(aAdpid)
                            .build();
                    imgEntryList.add(item);
                }
                mNativeAdEntryList.addAll(imgEntryList);
                JSONArray jarr = new JSONArray();
                for (int i = 0; i < imgEntryList.size(); i++) {
                    SemiNativeAdEntry adItem = imgEntryList.get(i);
                    jarr.put(adItem.getJSONObject());
                }
                mAdStutus = 1;
                set360Status(2);
                if (aRequestResultListener != null) {
                    aRequestResultListener.success(jarr, "360");
                }
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                // This sets the same code/message error object and status as the template failure
                // path, but without logging.
                JSONObject err = new JSONObject();
                try {
                    err.put("code", code);
                    err.put("message", msg);
                } catch (JSONException ignored) {
                    ignored.printStackTrace();
                }
                mAdStutus = -1;
                set360Status(3);
                if (aRequestResultListener != null) {
                    aRequestResultListener.fail(err, "360");
                }
            }
        };

        mTorchSemiNativeAdLoader = TorchAd.getSemiNativeAdLoader(activity, adLoaderListener, adspace);
        mTorchSemiNativeAdLoader.loadAds();
    }

    @Override
    public IADFlowView createADFlowView(AdFlowView flowContainer, String adpid, String dcloudAdid) {
        return new AD360FlowView(flowContainer, adpid, dcloudAdid);
    }


    @Override
    public void releaseAdData(JSONObject adspot, AdFlowView adView) {
        // Removes the first ad whose hashCode equals __id unless it is the ad the given view is
        // showing; that one is left for cleanAdData. Returning right after remove stops the
        // for-each loop before its iterator advances over the changed list, which for an ArrayList
        // would throw ConcurrentModificationException.
        int __id = adspot.optInt("__id", -1);
        if (__id == -1) {
            return;
        }
        for (Object ad : mAdList) {
            if (ad.hashCode() == __id && !ad.equals(adView.getChildView().getADData())) {
                mAdList.remove(ad);
                return;
            }
        }
    }

    @Override
    public float getTopHeight(Context activity, Object netData) {
        return HeightUtil.getTopHeight(activity, netData);
    }

    @Override
    public float getTotalHeight(Context activity, Object netData, int ad_width) {
        return HeightUtil.getTotalHeight(activity, netData, ad_width);
    }

    @Override
    public float getContentHeight(Context activity, int ad_width, Object netData) {
        return HeightUtil.getContentHeight(activity, netData, ad_width);
    }

    @Override
    public float getBottomHeight(Context activity) {
        return HeightUtil.getBottomHeight(activity);
    }

    @Override
    public IRewardModule getFullScreenVideoAd(String adpid, JSONObject jsonObject, Activity activityUseByReward) {
        // For any input this module returns null for full-screen video requests.
        return null;
    }

    @Override
    public void cleanAdData(final NativeView nview) {
        // The cast requires nview to be an AdFlowView; the ad its child view shows is the one
        // released.
        Object adData = ((AdFlowView) nview).getChildView().getADData();
        // 每调用一次cleanAdData，就去加载列表中删除adData
        for (int index = 0; index < mAdList.size(); index++) {
            Object tempobj = mAdList.get(index);
            // Matching here is by reference identity, not by hashCode, so only that exact ad
            // object is closed or destroyed, with the loader of its type, and removed; ads that
            // other views show are left alone.
            if (adData == tempobj) {
                // A semi-native ad is marked closed and an express ad is destroyed. Then the
                // loader of that type currently held in the field is destroyed as well.
                if (adData instanceof TorchSemiNativeAd) {
                    ((TorchSemiNativeAd) adData).onAdClosed();
                    if (mTorchSemiNativeAdLoader != null) {
                        mTorchSemiNativeAdLoader.destroy();
                    }
                } else if (adData instanceof TorchExpressAd) {
                    ((TorchExpressAd) adData).destroy();
                    if (mTorchExpressAdLoader != null) {
                        mTorchExpressAdLoader.destroy();
                    }
                }
                mAdList.remove(adData);
                break;
            }
        }
        // 每调用一次cleanAdData，就去列表中删除对应SemiNativeAdEntry
        for (int index = 0; index < mNativeAdEntryList.size(); index++) {
            SemiNativeAdEntry tempobj = mNativeAdEntryList.get(index);
            if (tempobj instanceof SemiNativeAdEntry) {
                if (adData.hashCode() == tempobj.get__id()) {
                    mNativeAdEntryList.remove(index);
                    break;
                }
            }
        }
    }

    /**
     * 根据hashCode查找已加载的广告
     *
     * @param __id 广告对象的hashCode
     */
    public static Object getTorchSemiNativeAdById(Integer __id) {
        int size = mAdList.size();
        for (int i = 0; i < size; i++) {
            Object ad = mAdList.get(i);
            if (ad.hashCode() == __id) {
                return ad;
            }
        }
        return null;
    }

    /**
     * 根据__id获得对应广告位id
     */
    public static Map getAdpIdMap(JSONObject adspot) {
        // Searches entries rather than ads, so slot ids stay available while an ad's entry remains
        // in mNativeAdEntryList. The map has the provider slot id under adid_ad and the DCloud
        // slot id under adid_dcloud; null is returned when __id is missing or unknown.
        int __id = adspot.optInt("__id", -1);
        if (__id == -1) {
            return null;
        }
        for (int index = 0; index < mNativeAdEntryList.size(); index++) {
            SemiNativeAdEntry item = mNativeAdEntryList.get(index);
            if (item.get__id() == __id) {
                Map map = new HashMap();
                map.put("adid_ad", item.getAdpid());
                map.put("adid_dcloud", item.getDcloudAdpid());
                return map;
            }
        }
        return null;
    }
}
