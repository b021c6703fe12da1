package io.dcloud.feature.ad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: plays the host runtime's part on a Robolectric activity (the app's ad settings, each
 * provider's module made by class name, the page's calls) and prints what the page would receive.
 * Run it with: mvn -q test -Dtest=AdHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdHostExample {
    static void print(String line) {
        System.out.println(line);
    }

    /** The statistics reports sent so far. */
    static void printReports() throws InterruptedException {
        Thread.sleep(200);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PointTime")) {
            print("  report " + item.msg);
        }
    }

    @Test
    public void csj() throws Exception {
        // csj
    }

    @Test
    public void gdt() throws Exception {
        // gdt
    }

    @Test
    public void ks() throws Exception {
        AdHost.meta("UNIAD_KS_APPID", "90010", "UNIAD_KS_SPLASH", "4000001");
        AdHost.settings("appid", "__UNI__KS", "adid", "ks-app", "_adpid_", "1111111111");
        IADBaseModule module = AdHost.module("io.dcloud.feature.ad.ks.ADKsModule");
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();

        print("ks splash");
        AdHost.Splash splash = new AdHost.Splash();
        module.pullSplash(activity, null, splash);
        AdHost.idle(10);
        module.pullSplash(activity, null, splash);
        print("  first and later request: " + splash.events);
        splash.handler.onCreateSplash(activity, "__UNI__KS", splash);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        print("  starts " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        android.app.Activity splashPage = org.robolectric.Robolectric.buildActivity(io.dcloud.feature.ad.ks.KsSplashActivity.class, intent).setup().get();
        AdHost.idle(5100);
        print("  finished after its countdown: " + splashPage.isFinishing());

        print("ks feed");
        AdHost.Ads ads = new AdHost.Ads();
        module.getADs(AdHost.app(activity), activity, "5000001", "2222222222", 2, "", null, ads);
        AdHost.idle(10);
        print("  ads: " + ads.ads);
        org.json.JSONObject entry = ads.ads.getJSONObject(1).put("adpid", "5000001").put("dcloudAdpid", "2222222222");
        AdFlowView flow = AdHost.flowView(activity, module, entry, 300, 0);
        AdHost.idle(100);
        android.view.ViewGroup feedView = (android.view.ViewGroup) flow.getChildAt(0);
        feedView.performClick();
        feedView.getChildAt(1).performClick();
        print("  page after a click and a dislike: " + flow.results);

        String[] names = {"reward video", "full-screen video"};
        for (int i = 0; i < 2; i++) {
            AdHost.Reward events = new AdHost.Reward();
            IRewardModule video = i == 0 ? module.getReward("6000001", null, activity) : module.getFullScreenVideoAd("7000001", null, activity);
            video.loadReward(i == 0 ? "6000001" : "7000001", "3333333333", events);
            AdHost.idle(10);
            video.showReward();
            AdHost.idle(2100);
            video.showReward();
            print("ks " + names[i] + " played, then shown again: " + events.events);
        }
        printReports();
    }

    @Test
    public void juhe360() throws Exception {
        // 360
    }

    @Test
    public void draw() throws Exception {
        // draw
    }
}
