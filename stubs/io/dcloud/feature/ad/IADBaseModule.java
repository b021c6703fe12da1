// Stand-in for the host app runtime that loads this plug-in (not to be had here): a provider's ad module, created by class name.
package io.dcloud.feature.ad;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.feature.ad.dcloud.ADBaseHandler;
import io.dcloud.feature.nativeObj.NativeView;

public abstract class IADBaseModule {
    /** Feed load status per provider tag: 0 loading, 2 loaded, 3 failed. */
    public static Map<String, Integer> adStatus = new HashMap<>();
    public String AD_TAG;
    /** This module's last feed load: 0 loading, 1 loaded, -1 failed. */
    public int mAdStutus;
    /** The provider's app key, for modules that read it per request. */
    protected String mAppKey;

    public interface ADsRequestResultListener {
        void success(JSONArray ads, String provider);

        void fail(JSONObject error, String provider);
    }

    public interface RewardResultListener {
        void load();

        void verify(boolean verified);

        void close(boolean completed);

        void error(int code, String message, boolean showing);
    }

    protected void setGdtStatus(int status) {
        adStatus.put("gdt", status);
    }

    protected void set360Status(int status) {
        adStatus.put("360", status);
    }

    public abstract void pullSplash(Context context, String adpid, ADBaseHandler.OnAdsRequestListener listener);

    public abstract void getADs(IApp app, Activity activity, String adpid, String dcloudAdpid, int count, String type, String width, ADsRequestResultListener listener);

    public abstract Object findADs(JSONObject data);

    public abstract Map findAdpIdMap(JSONObject data);

    public abstract IADFlowView createADFlowView(AdFlowView flowView, String adpid, String dcloudAdpid);

    public abstract void releaseAdData(JSONObject data, AdFlowView flowView);

    public abstract void cleanAdData(NativeView nativeView);

    public abstract float getTopHeight(Context context, Object ad);

    public abstract float getTotalHeight(Context context, Object ad, int width);

    public abstract float getContentHeight(Context context, int width, Object ad);

    public abstract float getBottomHeight(Context context);

    public abstract IRewardModule getReward(String adpid, JSONObject options, Activity activity);

    public abstract IRewardModule getFullScreenVideoAd(String adpid, JSONObject options, Activity activity);
}
