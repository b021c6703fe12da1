/*
 * Drives the gdt module through AdHost the way the host calls it: setUp writes settings and
 * manifest meta, builds a Robolectric activity and loads the module by class name. Each test then
 * pulls a splash, feed, template feed, rewarded or full-screen ad, and advances the looper clock
 * with AdHost.idle so that queued load, show and close callbacks run. Assertions read back the
 * events recorded by the host listeners, the reports and show counts AdHost kept, the views the
 * module built, and the shared IADBaseModule.adStatus entry for "gdt".
 */
package io.dcloud.feature.ad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import io.dcloud.RInformation;
import io.dcloud.feature.ad.AdFlowView;
import io.dcloud.feature.ad.AdHost;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IRewardModule;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The gdt jobs run through ADGdtModule as the host calls it, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ADGdtModuleTest {
    /**
     * Thirty minutes in milliseconds. refusalsAndErrors idles EXPIRY - 1001 and EXPIRY - 1000
     * around the reward's age limit: at 1001 ms short of 30 minutes the ad still shows, and at
     * 1000 ms short it is refused with -9998.
     */
    static final long EXPIRY = 30 * 60 * 1000L;
    Activity activity;
    /**
     * Loaded by name through AdHost.module, so the tests reach it through the IADBaseModule
     * interface and cast to the gdt classes only where they need their fields.
     */
    IADBaseModule module;

    @Before
    public void setUp() throws Exception {
        // Key/value pairs: the "gdt" key holds the splash slot, and the "_adpid_" value dc-splash
        // is the key later passed to showCount.
        AdHost.settings("appid", "app1", "adid", "ad1", "gdt", "splash1", "_adpid_", "dc-splash");
        AdHost.meta("UNIAD_GDT_APPID", "key1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = AdHost.module("io.dcloud.feature.ad.gdt.ADGdtModule");
    }

    /**
     * The pull only queues the load; idle(0) runs the posted callbacks without moving the clock,
     * so "success" or "fail" is already in splash.events when this returns.
     */
    AdHost.Splash pullSplash() {
        AdHost.Splash splash = new AdHost.Splash();
        module.pullSplash(activity, "gdt", splash);
        AdHost.idle(0);
        return splash;
    }

    @Test
    public void splash() throws Exception {
        AdHost.Splash splash = pullSplash();
        // The view is built here but nothing is reported until it is attached as content and the
        // looper runs.
        AdGdtSplashView view = (AdGdtSplashView) splash.handler.onCreateSplash(activity, "app1", splash);
        activity.setContentView(view);
        AdHost.idle(100);
        // Showing records a report under "67" with 40; the click below adds one with 41.
        assertTrue(AdHost.reported("67", 40));
        assertEquals("1", AdHost.showCount("dc-splash", "gdt"));
        view.mSplashViewContainer.getChildAt(0).performClick();
        assertTrue(AdHost.reported("67", 41));
        // After a click, close is deferred: at 2000 ms only "success" is recorded, and by 3000 ms
        // "close:1:app1" has been added.
        splash.handler.onSplashClose(view);
        AdHost.idle(2000);
        assertEquals(Arrays.asList("success"), splash.events);
        AdHost.idle(1000);
        assertEquals(Arrays.asList("success", "close:1:app1"), splash.events);
    }

    @Test
    public void feed() throws Exception {
        AdHost.Ads ads = new AdHost.Ads();
        // Asks for 4 native ("custom") ads at width "-1"; the status for "gdt" moves from 0 while
        // the load is pending to 2 once the callback has run.
        module.getADs(AdHost.app(activity), activity, "feed1", "dc-feed", 4, "custom", "-1", ads);
        assertEquals(0, (int) IADBaseModule.adStatus.get("gdt"));
        AdHost.idle(0);
        assertEquals(2, (int) IADBaseModule.adStatus.get("gdt"));
        String[] modes = {"large", "video", "multiple", "small"};
        // Each height is a 43 title band, plus a content area (180 for large and video, 110 for
        // multiple), plus a 45 bottom band; small has no title band and a 100 content area.
        int[] heights = {43 + 180 + 45, 43 + 180 + 45, 43 + 110 + 45, 100 + 45};
        AdFlowView flow = null;
        for (int i = 0; i < 4; i++) {
            JSONObject entry = ads.ads.getJSONObject(i);
            assertEquals(modes[i], entry.getString("showMode"));
            // Odd entries act as downloads and even entries as in-app pages, and the creative
            // button's label follows that type.
            assertEquals(i % 2 == 1 ? "download" : "inner", entry.getString("actionType"));
            flow = show(entry);
            AdHost.idle(100);
            // Entry 2 (multiple) is checked through its image list, which must equal the entry's
            // "imgs" array, instead of through its title.
            if (i != 2) {
                assertEquals(entry.getString("title"), text(flow, "tv_listitem_ad_title"));
            } else {
                assertEquals(new JSONArray(((NativeUnifiedADData) module.findADs(entry)).getImgList()).toString(),
                        new JSONObject(entry.toString()).getJSONArray("imgs").toString());
            }
            assertEquals(entry.getString("description"), text(flow, "tv_listitem_ad_desc"));
            assertEquals(i % 2 == 1 ? "下载" : "浏览", text(flow, "btn_listitem_creative"));
            assertEquals(heights[i], flow.mInnerHeight);
            // getTotalHeight at width 320 must agree with the height the bound view measured.
            assertEquals(heights[i], module.getTotalHeight(activity, module.findADs(entry), 320), 0);
            assertEquals(i == 1, flow.findViewById(id("iv_listitem_video")) instanceof MediaView);
        }
        assertTrue(AdHost.reported("72", 40));
        assertEquals("4", AdHost.showCount("dc-feed", "gdt"));
        // This is the last entry (small, a download), so the click both reports 41 and starts a
        // download whose progress rewrites the button text.
        flow.findViewById(id("gdt_rootWrapper")).performClick();
        assertTrue(AdHost.reported("72", 41));
        AdHost.idle(0);
        assertEquals("0%", text(flow, "btn_listitem_creative"));
        AdHost.idle(2000);
        assertEquals("安装", text(flow, "btn_listitem_creative"));
        // Each download status the view passes to the host is recorded in order: one 0, four 1s,
        // then 3 once the 2000 ms have run.
        assertEquals(Arrays.asList("download:0", "download:1", "download:1", "download:1", "download:1", "download:3"),
                flow.results);
    }

    @Test
    public void expressFeed() throws Exception {
        AdHost.Ads ads = new AdHost.Ads();
        // Template ads: 2 requested at width "300"; the first comes back with actionType "other".
        module.getADs(AdHost.app(activity), activity, "feed2", "dc-feed2", 2, "template", "300", ads);
        AdHost.idle(0);
        JSONObject shown = ads.ads.getJSONObject(0);
        assertEquals("other", shown.getString("actionType"));
        AdFlowView flow = show(shown);
        AdHost.idle(300);
        // The render result carries the flow's own width of 320, not the 300 requested, and a
        // height of 168.
        assertEquals(Arrays.asList("rendering:0,320,168"), flow.results);
        assertTrue(AdHost.reported("72", 40));
        View adView = flow.getChildAt(0);
        adView.performClick();
        assertTrue(AdHost.reported("72", 41));
        ((ViewGroup) ((ViewGroup) adView).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("dislike:", flow.results.get(1));
        JSONObject other = ads.ads.getJSONObject(1);
        // releaseAdData keeps an ad that is still bound to the given flow and drops one that is
        // not; cleanAdData then drops the bound ad as well.
        module.releaseAdData(shown, flow);
        module.releaseAdData(other, flow);
        assertNotNull(module.findADs(shown));
        assertNull(module.findADs(other));
        module.cleanAdData(flow);
        assertNull(module.findADs(shown));
        ADGdtFlowView view = (ADGdtFlowView) flow.getChildView();
        // Binding null and restyling with an empty object leave the rendered view in place.
        view.bind(null);
        view.setStyle(new JSONObject(), false);
        assertEquals(1, flow.getChildCount());
    }

    @Test
    public void reward() throws Exception {
        AdHost.Reward reward = new AdHost.Reward();
        IRewardModule ad = module.getReward("r1", new JSONObject(), activity);
        // The load event arrives only after idle(0); showing before that is refused, as
        // refusalsAndErrors checks.
        ad.loadReward("r1", "dc-r1", reward);
        AdHost.idle(0);
        assertEquals(Arrays.asList("load"), reward.events);
        ad.showReward();
        // 4000 ms lets playback run to its end, which closes with true.
        AdHost.idle(4000);
        assertTrue(AdHost.reported("83", 40));
        assertEquals("1", AdHost.showCount("dc-r1", "gdt"));
        // A loaded reward can be shown once; a second show gets -9999 until the next load.
        ad.showReward();
        assertEquals(Arrays.asList("load", "close:true", "error:-9999:此条广告已经展示过，请再次请求广告后进行广告展示！"),
                reward.events);
    }

    @Test
    public void fullScreen() throws Exception {
        AdHost.Reward reward = new AdHost.Reward();
        // Full-screen video uses the same IRewardModule calls and listener events as the reward,
        // but reports under "93".
        IRewardModule ad = module.getFullScreenVideoAd("f1", new JSONObject(), activity);
        ad.loadReward("f1", "dc-f1", reward);
        AdHost.idle(0);
        ad.showReward();
        AdHost.idle(4000);
        assertTrue(AdHost.reported("93", 40));
        assertEquals(Arrays.asList("load", "close:true"), reward.events);
    }

    @Test
    public void splashClosePaths() throws Exception {
        AdHost.Splash waiting = pullSplash();
        // This view is never attached, so it counts as not shown.
        View unshown = waiting.handler.onCreateSplash(activity, "app1", waiting);
        ((AdGdtHandler) waiting.handler).sPullBeginTime -= 3000;
        waiting.handler.onSplashClose(unshown);
        AdHost.Splash late = pullSplash();
        // An empty appid argument still closes with "app1" from the settings.
        View lateView = late.handler.onCreateSplash(activity, "", late);
        ((AdGdtHandler) late.handler).sPullBeginTime -= 4500;
        late.handler.onSplashClose(lateView);
        assertEquals(Arrays.asList("success"), waiting.events);
        assertEquals(Arrays.asList("success", "close:1:app1"), late.events);

        AdHost.Splash failing = pullSplash();
        activity.setContentView(failing.handler.onCreateSplash(activity, "app1", failing));
        // Finishing the activity while the splash shows records "fail" and then the close, and
        // logs error 6000 with its message.
        activity.finish();
        AdHost.idle(100);
        assertEquals(Arrays.asList("success", "fail", "close:1:app1"), failing.events);
        // With the gdt splash slot emptied, the pull fails during the pull itself and logs -9999.
        AdHost.settings("gdt", "");
        assertEquals(Arrays.asList("fail"), pullSplash().events);
        assertEquals(Arrays.asList("gdt splash failed: 6000(activity is finishing)", "gdt splash failed: -9999"),
                ShadowLog.getLogsForTag("ADBaseHandler").stream().map(l -> l.msg).collect(Collectors.toList()));
    }

    @Test
    public void refusalsAndErrors() throws Exception {
        // Showing before any load passes no listener and records nothing; these calls only need to
        // return without an event.
        module.getReward("r1", null, activity).showReward();
        module.getFullScreenVideoAd("f1", null, activity).showReward();
        AdHost.Reward early = new AdHost.Reward();
        IRewardModule ad = module.getReward("r1", null, activity);
        // Shown straight after loadReward, before idle lets the load finish, so the first event is
        // -9999 and "load" only follows during the long idle.
        ad.loadReward("r1", "dc-r1", early);
        ad.showReward();
        AdHost.idle(EXPIRY - 1001);
        ad.showReward();
        AdHost.idle(4000);
        AdHost.Reward late = new AdHost.Reward();
        ad = module.getReward("r1", null, activity);
        ad.loadReward("r1", "dc-r1", late);
        AdHost.idle(EXPIRY - 1000);
        ad.showReward();
        // An empty slot id is refused at once with -9999.
        ad.loadReward("", "dc-r1", late);
        assertEquals(Arrays.asList("error:-9999:成功加载广告后再进行广告展示！", "load", "close:true"), early.events);
        assertEquals(Arrays.asList("load", "error:-9998:激励视频广告已过期，请再次请求广告后进行广告展示！",
                "error:-9999:appid为空"), late.events);

        AdHost.Reward closed = new AdHost.Reward();
        IRewardModule full = module.getFullScreenVideoAd("f1", null, activity);
        full.loadReward("f1", "dc-f1", closed);
        AdHost.idle(0);
        full.showReward();
        AdHost.idle(1000);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(1).performClick();
        // After a close the ad counts as not loaded again.
        full.showReward();
        full.loadReward("", "dc-f1", closed);
        assertEquals(Arrays.asList("load", "close:false", "error:-9999:成功加载广告后再进行广告展示！",
                "error:-9999:appid为空"), closed.events);
        AdHost.Reward failed = new AdHost.Reward();
        full.loadReward("f1", "dc-f1", failed);
        AdHost.idle(0);
        full.showReward();
        // Finishing the activity during playback reports -9999 with the player's own code 5003 and
        // its text.
        activity.finish();
        AdHost.idle(100);
        assertEquals(Arrays.asList("load", "error:-9999:广告播放失败（code:5003,extra:video play error）"), failed.events);

        AdHost.Ads ads = new AdHost.Ads();
        // An empty slot id fails the request with an empty error object, and the "gdt" status
        // becomes 3.
        module.getADs(AdHost.app(activity), activity, "", "dc-feed", 1, "custom", "-1", ads);
        assertEquals("{}", ads.error.toString());
        assertEquals(3, (int) IADBaseModule.adStatus.get("gdt"));
    }

    /**
     * Binds the entry into a flow view 320 wide with a 0 top offset.
     */
    AdFlowView show(JSONObject entry) throws Exception {
        return AdHost.flowView(activity, module, entry, 320, 0);
    }

    String text(View root, String name) {
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }

    int id(String name) {
        // Resolves a view id by its resource name through RInformation, so the asserts use the
        // same names the module's layouts use.
        return RInformation.getInt(activity, "id", name);
    }
}
