/*
 * Tests the ks feed: load writes the key and settings, loads a new module, requests ads for a slot
 * and idles 10 ms, and the tests bind entries into flow views 600 px wide. They cover template
 * rendering with reports, click and close, restyle and release, delayed height checks for hidden
 * views, and refusals of bad slot ids and the custom type.
 */
package io.dcloud.feature.ad.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsNativeAd;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdHost;
import io.dcloud.feature.ad.IADBaseModule;

@RunWith(RobolectricTestRunner.class)
public class KsFeedTest {
    /**
     * Built per test instance, so each test starts with a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private IADBaseModule module;

    /**
     * Every call loads a new module instance, so module always refers to the module that served
     * the latest load.
     */
    private AdHost.Ads load(String adpid, int count, String type) throws Exception {
        AdHost.meta("UNIAD_KS_APPID", "kskey");
        AdHost.settings("appid", "__UNI__1", "adid", "a1");
        module = AdHost.module("io.dcloud.feature.ad.ks.ADKsModule");
        AdHost.Ads ads = new AdHost.Ads();
        module.getADs(AdHost.app(activity), activity, adpid, "d2", count, type, null, ads);
        AdHost.idle(10);
        return ads;
    }

    private JSONObject entry(JSONArray ads, int i) throws Exception {
        return ads.getJSONObject(i);
    }

    @Test
    public void feedLoadsRendersAndReports() throws Exception {
        // The empty type and null width still load two template ads.
        JSONArray ads = load("5000", 2, "").ads;
        assertEquals(2, ads.length());
        assertEquals("ks", ads.getJSONObject(0).getString("provider"));
        assertEquals(2, (int) IADBaseModule.adStatus.get("ks"));
        AdFlowView flow = AdHost.flowView(activity, module, entry(ads, 1), 600, 0);
        AdHost.idle(100);
        // The second entry renders 160 tall at 600; the first renders 120 in
        // heightCheckRetriesThenGivesUp.
        assertEquals("[rendering:0,600,160]", flow.results.toString());
        assertTrue(AdHost.reported("76", 40));
        assertEquals("1", AdHost.showCount("d2", "ks"));
        ViewGroup view = (ViewGroup) flow.getChildAt(0);
        view.performClick();
        assertTrue(AdHost.reported("76", 41));
        // The second child of the ad view is its close control.
        view.getChildAt(1).performClick();
        assertEquals("dislike:", flow.results.get(1));
    }

    @Test
    public void restyleAndReleaseKeepTheShownAd() throws Exception {
        JSONArray ads = load("5000", 2, "").ads;
        AdFlowView flow = AdHost.flowView(activity, module, entry(ads, 0), 600, 0);
        AdHost.idle(100);
        // setStyle takes the flow's inner top and applies it as the top margin of the rendered
        // child, without adding a second child.
        flow.mInnerTop = 30;
        ((ADKSFlowView) flow.getChildView()).setStyle(new JSONObject(), false);
        assertEquals(1, flow.getChildCount());
        assertEquals(30, ((ViewGroup.MarginLayoutParams) flow.getChildAt(0).getLayoutParams()).topMargin);
        // The bound entry survives release for this flow; the other entry is dropped only by its
        // own release.
        module.releaseAdData(entry(ads, 0), flow);
        assertNotNull(module.findADs(entry(ads, 0)));
        assertNotNull(module.findADs(entry(ads, 1)));
        module.releaseAdData(entry(ads, 1), flow);
        assertNull(module.findADs(entry(ads, 1)));
        // An ad built through the SDK class's hidden constructor for slot 5000, index 0, so
        // rebinding can run without a load.
        Constructor<KsNativeAd> nativeAd = KsNativeAd.class.getDeclaredConstructor(long.class, int.class);
        nativeAd.setAccessible(true);
        ((ADKSFlowView) flow.getChildView()).renderBind(nativeAd.newInstance(5000L, 0));
        ((ADKSFlowView) flow.getChildView()).setStyle(new JSONObject(), false);
        assertEquals(1, flow.getChildCount());
    }

    @Test
    public void entryListsItsImagesAsAnArray() throws Exception {
        JSONObject entry = new SemiNativeAdEntry.Builder().imgs(Arrays.asList("u1", "u2")).build().getJSONObject();
        // The image list is written as a JSON array of URLs.
        assertEquals("[\"u1\",\"u2\"]", new JSONObject(entry.toString()).getJSONArray("imgs").toString());
    }

    @Test
    public void heightCheckRetriesThenGivesUp() throws Exception {
        JSONArray ads = load("5000", 2, "").ads;
        AdFlowView late = AdHost.flowView(activity, module, entry(ads, 0), 600, 0);
        // Kept hidden for 500 ms, then shown: the pending height check succeeds and renders 120
        // tall.
        late.setVisibility(View.GONE);
        AdHost.idle(500);
        late.setVisibility(View.VISIBLE);
        AdHost.idle(100);
        assertEquals("[rendering:0,600,120]", late.results.toString());
        AdFlowView never = AdHost.flowView(activity, module, entry(ads, 1), 600, 0);
        never.setVisibility(View.GONE);
        // Hidden throughout: nothing is reported at 1000 ms, and by 1100 ms the checks stop with
        // rendering:-1,0,0.
        AdHost.idle(1000);
        assertTrue(never.results.isEmpty());
        AdHost.idle(100);
        assertEquals("[rendering:-1,0,0]", never.results.toString());
    }

    @Test
    public void badIdsAndCustomFail() throws Exception {
        // Slot id and type pairs: empty, non-numeric, numeric with type custom, numeric with type
        // null, and zero.
        String[][] cases = {{"", ""}, {"ks-5", ""}, {"5000", "custom"}, {"5000", null}, {"0", ""}};
        for (String[] c : cases) {
            // Reset first, so the 3 asserted below comes from this case.
            IADBaseModule.adStatus.put("ks", 0);
            AdHost.Ads ads = load(c[0], 1, c[1]);
            assertNull(ads.ads);
            assertNotNull(c[0], ads.error);
            assertEquals(3, (int) IADBaseModule.adStatus.get("ks"));
            assertEquals(-1, module.mAdStutus);
        }
        // Slot 0 fails with code 40004.
        assertEquals(40004, load("0", 1, "").error.getInt("code"));
    }
}
