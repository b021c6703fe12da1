/*
 * Tests the 360 feed through AdHost: load asks the module for two ads and idles 100 ms for the
 * callbacks, bind puts an entry into a flow view 1080 px wide, and find and tap reach into the
 * rendered layouts. The tests cover the native image and video layouts with their reports and
 * download button, template ads that render, close and are cleaned, and height and JSON mapping
 * rules checked against proxy ads that need no SDK load.
 */
package io.dcloud.feature.ad.juhe360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ak.torch.core.ad.TorchSemiNativeAd;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdHost;
import io.dcloud.feature.ad.IADBaseModule;

/**
 * xxhdpi is 3 px per dp, so a 1080 px flow is 360 dp wide, which is the width the template render
 * reports ("rendering:0,360,202").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AD360FeedTest {
    private Activity activity;
    private IADBaseModule module;

    @Before
    public void setUp() throws Exception {
        AdHost.settings("appid", "A1", "adid", "D1");
        AdHost.meta("UNIAD_360_APPKEY", "K1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = AdHost.module("io.dcloud.feature.ad.juhe360.AD360Module");
    }

    /**
     * Two ads for slot F1 with DCloud id DF1; the 100 ms idle lets the load callback fill ads.ads
     * and set the status.
     */
    private JSONArray load(String type, String width) {
        AdHost.Ads ads = new AdHost.Ads();
        module.getADs(AdHost.app(activity), activity, "F1", "DF1", 2, type, width, ads);
        AdHost.idle(100);
        return ads.ads;
    }

    /**
     * With idle false the caller can act on the view before the render callback runs.
     */
    private AdFlowView bind(JSONObject entry, boolean idle) throws Exception {
        AdFlowView view = AdHost.flowView(activity, module, entry, 1080, 0);
        if (idle) {
            AdHost.idle(100);
        }
        return view;
    }

    private <T extends View> T find(View root, String id) {
        return root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** A finger tap on the view, through the window. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Five pixels inside the view's top-left corner, at the location it has in the window.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + 5, 0));
        }
        AdHost.idle(0);
    }

    @Test
    public void customFeedShowsImageAndVideoLayouts() throws Exception {
        JSONArray ads = load("custom", "-1");
        assertEquals(2, (int) IADBaseModule.adStatus.get("360"));
        assertEquals("large", ads.getJSONObject(0).getString("showMode"));
        // The entry's "imgs" array must equal the SDK ad's image list.
        assertEquals(new JSONArray(((TorchSemiNativeAd) module.findADs(ads.getJSONObject(0))).getImageList()).toString(),
                new JSONObject(ads.getJSONObject(0).toString()).getJSONArray("imgs").toString());
        AdFlowView image = bind(ads.getJSONObject(0), true);
        // 871 is top 129 + content 607 + bottom 135, the mode 10 values asserted in
        // heightsFollowShowMode.
        assertEquals(871, image.mInnerHeight);
        assertEquals("360 ad F1 #0", ((TextView) find(image, "tv_listitem_ad_title")).getText());
        assertEquals("Image ad #0 of slot F1", ((TextView) find(image, "tv_listitem_ad_desc")).getText());
        assertEquals("View", ((TextView) find(image, "btn_listitem_creative")).getText());
        assertTrue(AdHost.reported("69", 40));
        assertEquals("1", AdHost.showCount("DF1", "360"));
        // A tap on the title reports 41, so the click is registered on the layout the title is
        // part of.
        tap(find(image, "tv_listitem_ad_title"));
        assertTrue(AdHost.reported("69", 41));

        assertEquals("video", ads.getJSONObject(1).getString("showMode"));
        AdFlowView video = bind(ads.getJSONObject(1), true);
        TextView playing = (TextView) ((ViewGroup) find(video, "iv_listitem_video")).getChildAt(0);
        // In the video slot, the first child of the video container shows the ad title with the
        // placeholder marker.
        assertEquals("▶ 360 ad F1 #1\n查看更多", playing.getText());
        TextView button = find(video, "btn_listitem_creative");
        assertEquals("立即下载", button.getText());
        tap(button);
        // After the tap, 2600 ms is enough for the simulated download to finish and change the
        // label.
        AdHost.idle(2600);
        assertEquals("点击安装", button.getText());
        // The view records one status per progress step: five 1s, then 3.
        assertEquals(Arrays.asList("download:1", "download:1", "download:1", "download:1", "download:1", "download:3"), video.results);
    }

    @Test
    public void templateFeedRendersSizedClosesAndIsCleaned() throws Exception {
        // A full-width template renders 202 tall at 360 dp; the second child of the ad is its
        // close control.
        AdFlowView full = bind(load("template", "-1").getJSONObject(0), true);
        assertEquals(Arrays.asList("rendering:0,360,202"), full.results);
        assertTrue(AdHost.reported("69", 40));
        ViewGroup ad = (ViewGroup) full.getChildAt(0);
        ad.performClick();
        assertTrue(AdHost.reported("69", 41));
        ad.getChildAt(1).performClick();
        // Closing removes the ad from the flow and reports "dislike:" after the render.
        assertEquals(0, full.getChildCount());
        assertEquals(Arrays.asList("rendering:0,360,202", "dislike:"), full.results);

        JSONArray ads = load("template", "300");
        AdFlowView kept = bind(ads.getJSONObject(0), false);
        AdFlowView cleaned = bind(ads.getJSONObject(1), false);
        // Cleaned before its render callback has run: it never renders, keeps no child, and both
        // lookups for its entry return null, while the other view renders normally.
        module.cleanAdData(cleaned);
        AdHost.idle(100);
        // At requested width 300 the render still reports 360 wide and is 168 tall.
        assertEquals(Arrays.asList("rendering:0,360,168"), kept.results);
        assertEquals(0, cleaned.getChildCount());
        assertNull(module.findADs(ads.getJSONObject(1)));
        assertNull(module.findAdpIdMap(ads.getJSONObject(1)));
    }

    @Test
    public void downloadButtonFollowsStatusAndCleanCancels() throws Exception {
        AdFlowView video = bind(load("custom", "-1").getJSONObject(1), true);
        TextView button = find(video, "btn_listitem_creative");
        List<String> labels = new ArrayList<>();
        // Steps: click, wait 500, click, click, wait 2100, click. The label goes from started to
        // 20% progress, to paused by the second click, back to running by the third, to finished
        // after the wait, and to installed on the last click.
        for (long idle : new long[]{-1, 500, -1, -1, 2100, -1}) { // -1: a click
            if (idle < 0) {
                button.performClick();
            }
            AdHost.idle(Math.max(0, idle));
            labels.add(button.getText().toString());
        }
        assertEquals(Arrays.asList("下载中", "下载中：20%", "继续", "下载中", "点击安装", "已安装"), labels);

        video = bind(load("custom", "-1").getJSONObject(1), true);
        button = find(video, "btn_listitem_creative");
        button.performClick();
        // Cleaning during a download cancels it: the label changes and status 5 is recorded after
        // the 1.
        module.cleanAdData(video);
        assertEquals("下载取消", button.getText());
        assertEquals(Arrays.asList("download:1", "download:5"), video.results);
    }

    /**
     * Every call except getShowMode returns 720, apart from getImageWidth, which returns 1280, so
     * only the show mode varies between ads.
     */
    private static TorchSemiNativeAd ad(final int showMode) {
        return (TorchSemiNativeAd) Proxy.newProxyInstance(TorchSemiNativeAd.class.getClassLoader(), new Class[]{TorchSemiNativeAd.class},
                (proxy, method, args) -> method.getName().equals("getShowMode") ? showMode : method.getName().equals("getImageWidth") ? 1280 : 720);
    }

    @Test
    public void heightsFollowShowMode() {
        float[] content = new float[4];
        float[] top = new float[4];
        for (int mode = 10; mode <= 13; mode++) {
            // Modes 10 to 13 give content heights 607, 300, 330, 607 at width 1080; the top band
            // is 129 for every mode but 11.
            content[mode - 10] = module.getContentHeight(activity, 1080, ad(mode));
            top[mode - 10] = module.getTopHeight(activity, ad(mode));
        }
        assertTrue(Arrays.equals(new float[]{607, 300, 330, 607}, content));
        assertTrue(Arrays.equals(new float[]{129, 0, 129, 129}, top));
        assertEquals(135, module.getBottomHeight(activity), 0);
        // For mode 11 the total 435 is content 300 + top 0 + bottom 135.
        assertEquals(435, module.getTotalHeight(activity, ad(11), 1080), 0);
        // An object that is not a 360 ad gives a height of 0.
        assertEquals(0, module.getTotalHeight(activity, new Object(), 1080), 0);
    }

    @Test
    public void entryMapsActionAndShowModeCodes() throws Exception {
        String[] actions = {"other", "inner", "download", "other", "outer"};
        for (int code = 0; code < actions.length; code++) {
            // Action codes 0 to 4 map to other, inner, download, other and outer.
            assertEquals(actions[code], new SemiNativeAdEntry.Builder().actionType(code).build().getJSONObject().getString("actionType"));
        }
        String[] modes = {"large", "small", "multiple", "video"};
        for (int mode = 10; mode <= 13; mode++) {
            assertEquals(modes[mode - 10], new SemiNativeAdEntry.Builder().showMode(mode).build().getJSONObject().getString("showMode"));
        }
        // A show mode outside 10 to 13 leaves the "showMode" key out.
        assertFalse(new SemiNativeAdEntry.Builder().showMode(14).build().getJSONObject().has("showMode"));
    }
}
