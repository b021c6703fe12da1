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
        AdHost.settings("appid", "__UNI__A", "adid", "sid1", "csj", "887", "_adpid_", "dc1");
        AdHost.meta("UNIAD_CSJ_APPID", "5001");
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        IADBaseModule module = AdHost.module("io.dcloud.feature.ad.csj.ADCsjModule");

        print("csj splash, slot 887");
        AdHost.Splash splash = new AdHost.Splash();
        module.pullSplash(activity, "csj", splash);
        AdHost.idle(0);
        android.view.View view = splash.handler.onCreateSplash(activity, "__UNI__A", splash);
        activity.setContentView(view);
        AdHost.idle(1000);
        splash.handler.onSplashClose(view);
        print("  app ready at 1 s: " + splash.events);
        AdHost.idle(2100);
        print("  at 3.1 s: " + splash.events + ", show count " + AdHost.showCount("dc1", "csj"));

        for (String type : new String[] {"custom", "template"}) {
            print("csj feed, " + type + ", 4 ads of slot 945, each shown and clicked");
            AdHost.Ads ads = new AdHost.Ads();
            module.getADs(AdHost.app(activity), activity, "945", "dcf", 4, type, "-1", ads);
            AdHost.idle(0);
            for (int i = 0; i < ads.ads.length(); i++) {
                org.json.JSONObject entry = ads.ads.getJSONObject(i);
                print("  " + entry.toString().replaceAll("data:[^\"]+", "data:image/png..."));
                java.util.Map ids = module.findAdpIdMap(entry);
                entry.put("adpid", ids.get("adid_ad")).put("dcloudAdpid", ids.get("adid_dcloud"));
                AdFlowView flow = AdHost.flowView(activity, module, entry, 720, 0);
                AdHost.idle(10);
                flow.getChildAt(0).performClick();
                AdHost.idle(2000);
                if (i == 3 && "template".equals(type)) {
                    ((android.view.ViewGroup) flow.getChildAt(0)).getChildAt(1).performClick(); // its close view
                }
                print("    height " + flow.mInnerHeight + " px, page gets " + flow.results);
            }
        }

        for (boolean fullScreen : new boolean[] {false, true}) {
            print("csj " + (fullScreen ? "full-screen" : "reward") + " video, slot 777, played then skipped");
            org.json.JSONObject options = new org.json.JSONObject().put("userId", "u1").put("amount", "10").put("name", "coins");
            IRewardModule video = fullScreen ? module.getFullScreenVideoAd("csj", options, activity)
                    : module.getReward("csj", options, activity);
            AdHost.Reward reward = new AdHost.Reward();
            for (int skip = 0; skip < 2; skip++) {
                video.loadReward("777", "dcv", reward);
                AdHost.idle(0);
                video.showReward();
                AdHost.idle(500);
                if (skip == 1) {
                    android.view.ViewGroup content = activity.findViewById(android.R.id.content);
                    ((android.view.ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1).performClick();
                }
                AdHost.idle(1000);
            }
            print("  page gets " + reward.events);
        }
        printReports();
    }

    @Test
    public void gdt() throws Exception {
        // gdt
    }

    @Test
    public void ks() throws Exception {
        // ks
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
