/*
 * Drives four providers' modules and the draw-feed view on Robolectric activities, and prints what
 * a page would receive. Each test first writes the app's ad settings and manifest keys through
 * AdHost and creates the module by class name. It then pulls a splash, loads feeds of both types,
 * binds each entry into a flow view and clicks it, and loads and shows reward and full-screen
 * videos. Between steps it moves the main looper's clock forward with AdHost.idle, so posted
 * callbacks and timers run in order. Each test ends by printing the statistics reports logged
 * under the tag "PointTime".
 */
package io.dcloud.feature.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import io.dcloud.RInformation;
import io.dcloud.feature.ad.draw.AdDrawView;
import io.dcloud.feature.ad.ks.KsSplashActivity;
import io.dcloud.feature.weex_ad.R;

/**
 * The example: plays the host runtime's part on a Robolectric activity (the app's ad settings, each
 * provider's module made by class name, the page's calls) and prints what the page would receive.
 * Run it with: mvn -q test -Dtest=AdHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdHostExample {
    /**
     * The tests print results and check nothing. A run fails only if a step throws, for example
     * when a load failed and ads.ads is still null.
     */
    static void print(String line) {
        System.out.println(line);
    }

    /** The statistics reports sent so far. */
    static void printReports() throws InterruptedException {
        // Reports are sent from a background task. The fixed 200 ms sleep gives them time to reach
        // the log, and any report logged later is missed, unlike AdHost.reported, which polls for
        // up to 2 s.
        Thread.sleep(200);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PointTime")) {
            print("  report " + item.msg);
        }
    }

    @Test
    public void csj() throws Exception {
        // The settings are key, value pairs. The slot stored under the provider key "csj" is
        // "887", and the host id under "_adpid_" is "dc1", which is later read back by showCount.
        AdHost.settings("appid", "__UNI__A", "adid", "sid1", "csj", "887", "_adpid_", "dc1");
        AdHost.meta("UNIAD_CSJ_APPID", "5001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loading by class name mirrors how the host picks a provider module at run time.
        IADBaseModule module = AdHost.module("io.dcloud.feature.ad.csj.ADCsjModule");

        print("csj splash, slot 887");
        AdHost.Splash splash = new AdHost.Splash();
        // pullSplash may answer at once or only through the listener. Both success and fail store
        // the handler.
        module.pullSplash(activity, "csj", splash);
        // idle(0) runs whatever is due now, so splash.handler is set before onCreateSplash is
        // called.
        AdHost.idle(0);
        View view = splash.handler.onCreateSplash(activity, "__UNI__A", splash);
        activity.setContentView(view);
        // One second into the splash, onSplashClose stands in for the app becoming ready. The
        // first print shows the events up to that moment.
        AdHost.idle(1000);
        splash.handler.onSplashClose(view);
        print("  app ready at 1 s: " + splash.events);
        // Another 2.1 s brings the clock to 3.1 s. showCount then reads the key "show_csj_dc1"
        // from the settings.
        AdHost.idle(2100);
        print("  at 3.1 s: " + splash.events + ", show count " + AdHost.showCount("dc1", "csj"));

        // In ADCsjModule, "custom" goes to loadFeedAd and any other type, here "template", goes to
        // loadNativeExpressAd.
        for (String type : new String[] {"custom", "template"}) {
            print("csj feed, " + type + ", 4 ads of slot 945, each shown and clicked");
            AdHost.Ads ads = new AdHost.Ads();
            // The width "-1" makes the express branch use the full screen width in dp.
            module.getADs(AdHost.app(activity), activity, "945", "dcf", 4, type, "-1", ads);
            AdHost.idle(0);
            for (int i = 0; i < ads.ads.length(); i++) {
                JSONObject entry = ads.ads.getJSONObject(i);
                // Inline data: image URLs are shortened up to the next quote so that each entry
                // fits on one line.
                print("  " + entry.toString().replaceAll("data:[^\"]+", "data:image/png..."));
                // The flow view is 720 px wide with a height of 0. The printed mInnerHeight shows
                // the height it has after binding and rendering.
                AdFlowView flow = AdHost.flowView(activity, module, entry, 720, 0);
                AdHost.idle(10);
                // The ad's view is child 0 of the flow view. The 2 s idle lets the timers and
                // reports set off by the click run.
                flow.getChildAt(0).performClick();
                AdHost.idle(2000);
                // Only the fourth template ad gets its close view clicked, which is child 1 of the
                // ad view. This shows how the page's results differ after a close.
                if (i == 3 && "template".equals(type)) {
                    ((ViewGroup) flow.getChildAt(0)).getChildAt(1).performClick(); // its close view
                }
                print("    height " + flow.mInnerHeight + " px, page gets " + flow.results);
            }
        }

        for (boolean fullScreen : new boolean[] {false, true}) {
            print("csj " + (fullScreen ? "full-screen" : "reward") + " video, slot 777, played then skipped");
            JSONObject options = new JSONObject().put("userId", "u1").put("amount", "10").put("name", "coins");
            // The module receives "csj" as its pid argument. The slot "777" and the host id "dcv"
            // are passed later to loadReward.
            IRewardModule video = fullScreen ? module.getFullScreenVideoAd("csj", options, activity)
                    : module.getReward("csj", options, activity);
            AdHost.Reward reward = new AdHost.Reward();
            // The same video object is loaded and shown twice. The first pass plays through, and
            // the second clicks the skip view 500 ms in.
            for (int skip = 0; skip < 2; skip++) {
                video.loadReward("777", "dcv", reward);
                AdHost.idle(0);
                video.showReward();
                AdHost.idle(500);
                if (skip == 1) {
                    // The video's view is taken to be the last child added to the content frame.
                    // Its child 1 is clicked as the skip view.
                    ViewGroup content = activity.findViewById(android.R.id.content);
                    ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick();
                }
                AdHost.idle(1000);
            }
            // One Reward listener collects both passes, so the printed list holds the events of
            // both plays in order.
            print("  page gets " + reward.events);
        }
        printReports();
    }

    @Test
    public void gdt() throws Exception {
        AdHost.settings("appid", "app1", "adid", "ad1", "gdt", "1001", "_adpid_", "dc-splash");
        AdHost.meta("UNIAD_GDT_APPID", "gdt-key");
        IADBaseModule module = AdHost.module("io.dcloud.feature.ad.gdt.ADGdtModule");

        print("gdt splash:");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHost.Splash splash = new AdHost.Splash();
        // Unlike csj, this splash is never closed through onSplashClose. It runs for 5 s, and the
        // events it produced in that time are printed.
        module.pullSplash(activity, "gdt", splash);
        AdHost.idle(0);
        activity.setContentView(splash.handler.onCreateSplash(activity, "app1", splash));
        AdHost.idle(5000);
        print("  splash: " + splash.events);

        for (String type : new String[] {"custom", "template"}) {
            print("gdt feed, " + type + ":");
            // Each feed type gets a new activity, so views from the earlier type do not remain on
            // the screen.
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            AdHost.Ads ads = new AdHost.Ads();
            // The custom feed asks for 4 ads and the template feed for 2.
            module.getADs(AdHost.app(activity), activity, "2001", "dc-feed", type.equals("custom") ? 4 : 2, type, "-1", ads);
            AdHost.idle(0);
            for (int i = 0; i < ads.ads.length(); i++) {
                JSONObject entry = ads.ads.getJSONObject(i);
                print("  ad " + entry);
                AdFlowView flow = AdHost.flowView(activity, module, entry, 320, 0);
                AdHost.idle(300);
                ViewGroup ad = (ViewGroup) flow.getChildAt(0);
                print("  shown " + ad.getClass().getSimpleName() + " " + ad.getWidth() + "x" + ad.getHeight() + "px");
                if (i == 1 && type.equals("custom")) {
                    print("  the user clicks its download button");
                    // The view id is resolved by name through RInformation, and the download
                    // button sits inside that view.
                    ad.findViewById(RInformation.getInt(activity, "id", "gdt_rootWrapper")).performClick();
                    AdHost.idle(2000);
                } else if (i == 1) {
                    print("  the user clicks it, then its close view");
                    // The click on the ad and the click on its close view happen with no idle
                    // between them.
                    ad.performClick();
                    ((ViewGroup) ad.getChildAt(0)).getChildAt(1).performClick();
                }
                print("  page: " + flow.results);
            }
        }

        print("gdt reward video (shown, then shown again):");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdHost.Reward reward = new AdHost.Reward();
        // The options are null here, unlike csj, which passes userId, amount and name.
        IRewardModule video = module.getReward("3001", null, activity);
        video.loadReward("3001", "dc-reward", reward);
        AdHost.idle(0);
        video.showReward();
        AdHost.idle(4000);
        // The second show comes after 4 s of playback. The printed events show what a repeated
        // show adds.
        video.showReward();
        print("  page: " + reward.events);

        print("gdt full-screen video:");
        reward = new AdHost.Reward();
        video = module.getFullScreenVideoAd("4001", null, activity);
        video.loadReward("4001", "dc-full", reward);
        AdHost.idle(0);
        video.showReward();
        AdHost.idle(4000);
        print("  page: " + reward.events);
        printReports();
    }

    @Test
    public void ks() throws Exception {
        // The ks splash slot comes from manifest meta-data. The settings hold no provider slot
        // key.
        AdHost.meta("UNIAD_KS_APPID", "90010", "UNIAD_KS_SPLASH", "4000001");
        AdHost.settings("appid", "__UNI__KS", "adid", "ks-app", "_adpid_", "1111111111");
        IADBaseModule module = AdHost.module("io.dcloud.feature.ad.ks.ADKsModule");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        print("ks splash");
        AdHost.Splash splash = new AdHost.Splash();
        // The splash is pulled twice, 10 ms apart. The listener records the outcomes of the first
        // and the later request in one list.
        module.pullSplash(activity, null, splash);
        AdHost.idle(10);
        module.pullSplash(activity, null, splash);
        print("  first and later request: " + splash.events);
        // The splash opens its own activity instead of returning a view to place. The Intent that
        // was started is read back from the shadow activity.
        splash.handler.onCreateSplash(activity, "__UNI__KS", splash);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        print("  starts " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        // Building KsSplashActivity from that Intent runs the splash page. After 5.1 s the page
        // should have finished itself.
        Activity splashPage = Robolectric.buildActivity(KsSplashActivity.class, intent).setup().get();
        AdHost.idle(5100);
        print("  finished after its countdown: " + splashPage.isFinishing());

        print("ks feed");
        AdHost.Ads ads = new AdHost.Ads();
        // The type is empty and the width is null, with 2 ads requested. Only the second entry is
        // then bound and clicked.
        module.getADs(AdHost.app(activity), activity, "5000001", "2222222222", 2, "", null, ads);
        AdHost.idle(10);
        print("  ads: " + ads.ads);
        JSONObject entry = ads.ads.getJSONObject(1);
        AdFlowView flow = AdHost.flowView(activity, module, entry, 300, 0);
        AdHost.idle(100);
        ViewGroup feedView = (ViewGroup) flow.getChildAt(0);
        feedView.performClick();
        // Child 1 of the feed view is clicked as the dislike control, straight after the click on
        // the view itself.
        feedView.getChildAt(1).performClick();
        print("  page after a click and a dislike: " + flow.results);

        String[] names = {"reward video", "full-screen video"};
        for (int i = 0; i < 2; i++) {
            AdHost.Reward events = new AdHost.Reward();
            // Index 0 uses the reward slot and index 1 the full-screen slot. Both report under the
            // same host id.
            IRewardModule video = i == 0 ? module.getReward("6000001", null, activity) : module.getFullScreenVideoAd("7000001", null, activity);
            video.loadReward(i == 0 ? "6000001" : "7000001", "3333333333", events);
            AdHost.idle(10);
            video.showReward();
            AdHost.idle(2100);
            // The second show comes after 2.1 s of playback. The printed events show what it adds.
            video.showReward();
            print("ks " + names[i] + " played, then shown again: " + events.events);
        }
        printReports();
    }

    @Test
    public void juhe360() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdHost.settings("appid", "__UNI__360", "adid", "dc-ad", "360", "360-splash", "_adpid_", "dc-splash");
        AdHost.meta("UNIAD_360_APPKEY", "360-key");
        IADBaseModule module = AdHost.module("io.dcloud.feature.ad.juhe360.AD360Module");

        print("360 splash:");
        AdHost.Splash splash = new AdHost.Splash();
        // The module receives the host id "dc-splash" as its platform argument.
        module.pullSplash(activity, "dc-splash", splash);
        AdHost.idle(100);
        View splashView = splash.handler.onCreateSplash(activity, "__UNI__360", splash);
        // The splash view is added to the content frame instead of replacing it, so it can be
        // removed before the feeds.
        content.addView(splashView);
        AdHost.idle(6000);
        print("  page receives " + splash.events);
        content.removeView(splashView);

        AdFlowView view = null;
        for (String type : new String[]{"custom", "template"}) {
            print("360 feed, " + type + ":");
            AdHost.Ads ads = new AdHost.Ads();
            module.getADs(AdHost.app(activity), activity, "360-feed", "dc-feed", 2, type, "-1", ads);
            AdHost.idle(100);
            for (int i = 0; i < ads.ads.length(); i++) {
                JSONObject entry = ads.ads.getJSONObject(i);
                print("  ad " + entry);
                view = AdHost.flowView(activity, module, entry, 1000, 0);
                AdHost.idle(100);
                // The button is looked up by resource name. It is null when the bound ad has no
                // such view, and the template branch below then clicks the close view instead.
                TextView button = view.findViewById(activity.getResources().getIdentifier("btn_listitem_creative", "id", activity.getPackageName()));
                if (button != null) {
                    TextView title = view.findViewById(activity.getResources().getIdentifier("tv_listitem_ad_title", "id", activity.getPackageName()));
                    print("    shows \"" + title.getText() + "\" with button \"" + button.getText() + "\"");
                    button.performClick();
                    AdHost.idle(3000);
                    print("    after a click on the button: \"" + button.getText() + "\"");
                } else {
                    print("    page receives " + view.results + ", then the ad's close view is clicked");
                    ((ViewGroup) view.getChildAt(0)).getChildAt(1).performClick();
                }
                print("    page receives " + view.results);
            }
        }
        // view holds the last flow view made, so only that ad's data is cleaned.
        module.cleanAdData(view);

        print("360 reward video:");
        IRewardModule reward = module.getReward("360-reward", new JSONObject(), activity);
        AdHost.Reward page = new AdHost.Reward();
        reward.loadReward("360-reward", "dc-reward", page);
        AdHost.idle(300);
        reward.showReward();
        AdHost.idle(5000);
        print("  page receives " + page.events);
        print("360 reports sent:");
        printReports();
    }

    @Test
    public void draw() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        activity.setContentView(page);
        // Ads are gathered in callback order. The ads.get(i) indexing below assumes one csj ad,
        // then one gdt ad, then the ks ads, all present after idle(0).
        final List<Object> ads = new ArrayList<>();
        // The host's draw-feed loader asks each SDK for a draw ad and wraps it in an entry.
        TTAdSdk.getAdManager().createAdNative(activity).loadExpressDrawFeedAd(
                new AdSlot.Builder().setCodeId("csj-draw").setExpressViewAcceptedSize(360, 640).setAdCount(1).build(),
                new TTAdNative.NativeExpressAdListener() {
                    public void onError(int code, String message) { }
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) { ads.addAll(list); }
                });
        new NativeUnifiedAD(activity, "gdt-draw", new NativeADUnifiedListener() {
            // Only the second of the two gdt ads loaded is used.
            public void onADLoaded(List<NativeUnifiedADData> list) { ads.add(list.get(1)); }
            public void onNoAD(AdError error) { }
        }).loadData(2);
        KsAdSDK.getLoadManager().loadDrawAd(new KsScene.Builder(7L).build(), new KsLoadManager.DrawAdListener() {
            public void onError(int code, String msg) { }
            public void onDrawAdLoad(List<KsDrawAd> list) { ads.addAll(list); }
        });
        AdHost.idle(0);
        String[] providers = {"csj", "gdt", "ks"};
        WXComponent[] components = new WXComponent[3];
        for (int i = 0; i < 3; i++) {
            final String provider = providers[i];
            final Object ad = ads.get(i);
            // Each draw view gets its own component, so firedEvents shows one provider's events
            // alone.
            components[i] = new WXComponent();
            AdDrawView view = new AdDrawView(activity, components[i]);
            page.addView(view, new LinearLayout.LayoutParams(360, 640));
            // The entry's slot is made from the provider name, for example "gdt-draw", and every
            // provider shares the host id "dc-draw".
            view.setData(new IAdEntry() {
                public String getProvider() { return provider; }
                public Object getAd() { return ad; }
                public String getAdpid() { return provider + "-draw"; }
                public String getDcloudAdpid() { return "dc-draw"; }
            });
            AdHost.idle(0);
            // Only a layout containing the dedicated click view yields a button. Otherwise the
            // draw view's first child is clicked.
            View button = view.findViewById(R.id.dcloud_gdt_draw_ad_click_view);
            (button != null ? button : view.getChildAt(0)).performClick();
        }
        // One 4 s idle after all three clicks lets the events set off by each click reach their
        // components.
        AdHost.idle(4000);
        for (int i = 0; i < 3; i++) {
            print("draw " + providers[i] + ": component received " + components[i].firedEvents);
        }
        printReports();
    }
}
