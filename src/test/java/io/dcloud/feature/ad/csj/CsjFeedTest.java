/*
 * Drives the CSJ ad module through the AdHost test harness. setUp stores the app settings and the
 * CSJ app id, then loads the module by its class name. load asks getADs for four ads of a given
 * type and runs pending work so that the callback fills the array. view turns one returned JSON
 * entry into an AdFlowView at width 720, and the tests then check layout per show mode, height
 * arithmetic, restyling, template rendering and dislike, failure on an empty adpid, and release of
 * cached ads.
 */
package io.dcloud.feature.ad.csj;

import static io.dcloud.feature.ad.csj.CsjSplashTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdHost;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.weex_ad.R;

@RunWith(RobolectricTestRunner.class)
public class CsjFeedTest {
    private Activity activity;
    private IADBaseModule module;

    @Before
    public void setUp() throws Exception {
        AdHost.settings("appid", "__UNI__A", "adid", "sid1");
        AdHost.meta("UNIAD_CSJ_APPID", "5001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = AdHost.module("io.dcloud.feature.ad.csj.ADCsjModule");
    }

    /**
     * Passes adpid "945", dcloud adpid "dcf" and a count of 4. The idle(0) lets the asynchronous
     * load deliver before the array is read; without it ads.ads would still be empty.
     */
    private JSONArray load(String type) {
        AdHost.Ads ads = new AdHost.Ads();
        module.getADs(AdHost.app(activity), activity, "945", "dcf", 4, type, "-1", ads);
        AdHost.idle(0);
        return ads.ads;
    }

    /** The page's view of ad i. */
    private AdFlowView view(JSONArray ads, int i) throws Exception {
        // 720 is the inner width that every height expectation below is computed from, and the
        // idle(10) gives the view time to lay out its ad.
        AdFlowView view = AdHost.flowView(activity, module, ads.getJSONObject(i), 720, 0);
        AdHost.idle(10);
        return view;
    }

    @Test
    public void customAdsShowEachModeInItsLayout() throws Exception {
        JSONArray ads = load("custom");
        assertEquals(1, module.mAdStutus);
        assertEquals(Integer.valueOf(2), IADBaseModule.adStatus.get("csj"));
        // Index i names the show mode and action type the fake SDK hands back for ad i. Index 2 is
        // the only download ad and index 3 the only video.
        String[] codes = {"small outer", "large inner", "multiple download", "video dial"};
        for (int i = 0; i < 4; i++) {
            JSONObject entry = ads.getJSONObject(i);
            assertEquals(codes[i], entry.getString("showMode") + " " + entry.getString("actionType"));
            AdFlowView view = view(ads, i);
            // The inner height must equal the module's own total for width 720, e.g. 43 + 404 + 45
            // = 492 for the large ad at index 1.
            assertEquals((int) module.getTotalHeight(activity, module.findADs(entry), 720), view.mInnerHeight);
            assertNotNull(text(view, "Ad 945 #" + i));
            assertNotNull(text(view, "Description of ad 945 #" + i));
            assertNotNull(text(view, i == 2 ? "开始下载" : "查看详情"));
            // The multiple-image layout at index 2 uses a different image view from the
            // single-image ones.
            ImageView image = view.findViewById(i == 2 ? R.id.iv_listitem_image3 : R.id.iv_listitem_image);
            // Polls at most 100 times, about 2 s in all. The video at index 3 skips the poll
            // because it shows no image and is checked by its text instead.
            for (int wait = 0; i != 3 && wait < 100 && image.getDrawable() == null; wait++) {
                Thread.sleep(20); // the image loads off the main thread
                AdHost.idle(10);
            }
            assertTrue(i == 3 ? text(view, "Video ad 945 #3") != null : image.getDrawable() != null);
        }
        JSONArray urls = new JSONArray();
        // The imgs array of the download entry must carry the SDK's image URLs in the same order.
        // Reparsing toString checks the serialized form, not just the live object.
        for (TTImage image : ((TTFeedAd) module.findADs(ads.getJSONObject(2))).getImageList()) {
            urls.put(image.getImageUrl());
        }
        assertEquals(urls.toString(), new JSONObject(ads.getJSONObject(2).toString()).getJSONArray("imgs").toString());

        // A fresh view of ad 2 is built so its results list holds only the click's download
        // callbacks.
        AdFlowView download = view(ads, 2);
        text(download, "开始下载").performClick();
        AdHost.idle(2000);
        assertEquals(Arrays.asList("download:0", "download:1", "download:3", "download:6"), download.results);
        assertTrue(AdHost.reported("73", 40) && AdHost.reported("73", 41));
        // Five views were built, ad 2 twice, yet the expected show count for "dcf" is "4".
        assertEquals("4", AdHost.showCount("dcf", "csj"));
    }

    @Test
    public void setStyleAndConfigurationChangeRelayTheView() throws Exception {
        AdFlowView view = view(load("custom"), 1);
        ADCsjFlowView child = (ADCsjFlowView) view.getChildView();
        // setStyle reads mInnerWidth: 360 * 388 / 690 truncates to 202, so the height becomes 43 +
        // 202 + 45 = 290.
        view.mInnerWidth = 360;
        child.setStyle(null, false);
        assertEquals(43 + 360 * 388 / 690 + 45, view.mInnerHeight);
        // configurationChange copies mInnerTop into the ad root's top margin.
        view.mInnerTop = 50;
        child.configurationChange();
        assertEquals(50, ((FrameLayout.LayoutParams) child.getmAdRootView().getLayoutParams()).topMargin);

        JSONArray custom = load("custom");
        // For the video ad, setStyle places the SDK's own ad view as the first child of the video
        // container.
        AdFlowView video = view(custom, 3);
        ((ADCsjFlowView) video.getChildView()).setStyle(new JSONObject(), false);
        ViewGroup container = video.findViewById(R.id.iv_listitem_video);
        assertSame(((TTFeedAd) module.findADs(custom.getJSONObject(3))).getAdView(), container.getChildAt(0));

        // For a template ad the express view itself is child 0 of the flow view and receives the
        // top margin.
        AdFlowView express = view(load("template"), 0);
        express.mInnerTop = 30;
        ((ADCsjFlowView) express.getChildView()).setStyle(null, false);
        assertEquals(30, ((FrameLayout.LayoutParams) express.getChildAt(0).getLayoutParams()).topMargin);
    }

    @Test
    public void templateAdsRenderSizedReportAndDislikeRemovesThem() throws Exception {
        JSONArray ads = load("template");
        assertEquals(4, ads.length());
        AdFlowView view = view(ads, 2);
        // Template ads come in at a fixed 180 pixels high, matching the "rendering:0,320,180"
        // result that is recorded first.
        assertEquals(180, view.mInnerHeight);
        View ad = view.getChildAt(0);
        ad.performClick();
        AdHost.idle(2000);
        assertEquals(Arrays.asList("rendering:0,320,180", "download:0", "download:1", "download:3", "download:6"), view.results);
        assertTrue(AdHost.reported("73", 40) && AdHost.reported("73", 41));
        // Pressing the "×" dislike control removes the ad and appends a sixth result, at index 5,
        // carrying the reason "不感兴趣" (not interested).
        text(ad, "×").performClick();
        assertEquals(0, view.getChildCount());
        assertEquals("dislike:不感兴趣", view.results.get(5));
    }

    @Test
    public void anEmptyAdpidFailsAtOnceAndReleaseOrCleanDropAds() throws Exception {
        AdHost.Ads failed = new AdHost.Ads();
        // An empty adpid fails synchronously. No idle is needed before the error, an empty JSON
        // object, is read, and both status fields switch to their failure values.
        module.getADs(AdHost.app(activity), activity, "", "dcf", 1, "custom", "-1", failed);
        assertEquals("{}", failed.error.toString());
        assertEquals(-1, module.mAdStutus);
        assertEquals(Integer.valueOf(3), IADBaseModule.adStatus.get("csj"));

        JSONArray ads = load("template");
        AdFlowView view = view(ads, 0);
        // Releasing ad 0 while the view still shows it leaves it cached, whereas ad 1 has no view
        // and is dropped.
        module.releaseAdData(ads.getJSONObject(0), view);
        module.releaseAdData(ads.getJSONObject(1), view);
        assertNotNull(module.findADs(ads.getJSONObject(0)));
        assertNull(module.findADs(ads.getJSONObject(1)));
        // cleanAdData drops what the view held: both the ad object and its adpid mapping.
        module.cleanAdData(view);
        assertNull(module.findADs(ads.getJSONObject(0)));
        assertNull(module.findAdpIdMap(ads.getJSONObject(0)));
    }

    @Test
    public void heightsFollowTheImageMode() {
        JSONArray ads = load("custom");
        // Top and content heights at width 720 for each show mode. The small ad has no top part,
        // the large and video ads share 720 * 388 / 690 = 404, and the multiple-image ad takes
        // 110.
        int[][] topAndContent = {{0, 100}, {43, 404}, {43, 110}, {43, 404}};
        for (int i = 0; i < 4; i++) {
            Object ad = module.findADs(ads.optJSONObject(i));
            assertEquals(topAndContent[i][0], module.getTopHeight(activity, ad), 0);
            assertEquals(topAndContent[i][1], module.getContentHeight(activity, 720, ad), 0);
            // Each total is top plus content plus the fixed 45-pixel bottom, e.g. 0 + 100 + 45 =
            // 145 for the small ad.
            assertEquals(topAndContent[i][0] + topAndContent[i][1] + 45, module.getTotalHeight(activity, ad, 720), 0);
        }
        assertEquals(45, module.getBottomHeight(activity), 0);
    }

    @Test
    public void entryCodesOutsideTwoToFiveAreOther() throws Exception {
        for (int code : new int[] {0, 1, 6}) {
            // Codes 0, 1 and 6 fall outside 2 to 5, so both fields come out as "other".
            JSONObject json = new SemiNativeAdEntry.Builder().showMode(code).actionType(code).build().getJSONObject();
            assertEquals("other", json.getString("showMode"));
            assertEquals("other", json.getString("actionType"));
        }
    }
}
