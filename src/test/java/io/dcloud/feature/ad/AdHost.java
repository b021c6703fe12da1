package io.dcloud.feature.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.ad.dcloud.ADBaseHandler;
import io.dcloud.feature.ad.dcloud.ADHandler;

/**
 * The host runtime's part, for the tests and the example: the app's ad settings and manifest keys,
 * modules made by class name, the page's listeners, and the reports sent.
 */
public class AdHost {
    /** The app's saved ad settings, as key, value pairs. */
    public static void settings(String... keyValues) {
        android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ADHandler.AdTag, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        editor.commit();
    }

    /** The app's manifest meta-data, as key, value pairs. */
    public static void meta(String... keyValues) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            meta.putString(keyValues[i], keyValues[i + 1]);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    public static IADBaseModule module(String className) throws Exception {
        return (IADBaseModule) Class.forName(className).newInstance();
    }

    /** Runs the main looper for ms of its clock. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Waits for a statistics report with this tid and type, sent from a background task. */
    public static boolean reported(String tid, int type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PointTime")) {
                if (item.msg.startsWith("tid=" + tid + " type=" + type + " ")) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** How often an ad slot was shown for a provider. */
    public static String showCount(String adpid, String tag) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ADHandler.AdTag, Context.MODE_PRIVATE)
                .getString("show_" + tag + "_" + adpid, null);
    }

    public static IApp app(final Activity activity) {
        return new IApp() {
            @Override
            public int getInt(int key) {
                return activity.getResources().getDisplayMetrics().widthPixels;
            }
        };
    }

    /** A page's feed ad view of the given size in px, on the activity's screen, bound to the entry's ad and its adpids. */
    public static AdFlowView flowView(final Activity activity, IADBaseModule module, JSONObject entry, int width, int height) {
        AdFlowView flowView = new AdFlowView(activity, new IWebview() {
            @Override
            public Context getContext() {
                return activity;
            }
        });
        flowView.mInnerWidth = width;
        flowView.mInnerHeight = height;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(flowView,
                new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        Object ad = module.findADs(entry);
        java.util.Map ids = module.findAdpIdMap(entry);
        IADFlowView child = module.createADFlowView(flowView, (String) ids.get("adid_ad"), (String) ids.get("adid_dcloud"));
        flowView.setChildView(child);
        child.renderBind(ad);
        return flowView;
    }

    /** What the page receives from a feed load. */
    public static class Ads implements IADBaseModule.ADsRequestResultListener {
        public JSONArray ads;
        public JSONObject error;

        @Override
        public void success(JSONArray ads, String provider) {
            this.ads = ads;
        }

        @Override
        public void fail(JSONObject error, String provider) {
            this.error = error;
        }
    }

    /** What the page receives from a reward or full-screen video, in order. */
    public static class Reward implements IADBaseModule.RewardResultListener {
        public final List<String> events = new ArrayList<>();

        @Override
        public void load() {
            events.add("load");
        }

        @Override
        public void verify(boolean verified) {
            events.add("verify:" + verified);
        }

        @Override
        public void close(boolean completed) {
            events.add("close:" + completed);
        }

        @Override
        public void error(int code, String message, boolean showing) {
            events.add("error:" + code + ":" + message);
        }
    }

    /** The splash's request result and close callback, in order. */
    public static class Splash implements ADBaseHandler.OnAdsRequestListener, ICallBack {
        public final List<String> events = new ArrayList<>();
        public ADBaseHandler handler;

        @Override
        public void success(ADBaseHandler handler) {
            this.handler = handler;
            events.add("success");
        }

        @Override
        public void fail(ADBaseHandler handler) {
            this.handler = handler;
            events.add("fail");
        }

        @Override
        public Object onCallBack(int code, Object data) {
            events.add("close:" + code + ":" + data);
            return null;
        }
    }
}
