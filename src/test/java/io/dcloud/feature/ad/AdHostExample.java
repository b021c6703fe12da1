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
        // ks
    }

    @Test
    public void juhe360() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        AdHost.settings("appid", "__UNI__360", "adid", "dc-ad", "360", "360-splash", "_adpid_", "dc-splash");
        AdHost.meta("UNIAD_360_APPKEY", "360-key");
        IADBaseModule module = AdHost.module("io.dcloud.feature.ad.juhe360.AD360Module");

        print("360 splash:");
        AdHost.Splash splash = new AdHost.Splash();
        module.pullSplash(activity, "dc-splash", splash);
        AdHost.idle(100);
        android.view.View splashView = splash.handler.onCreateSplash(activity, "__UNI__360", splash);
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
                org.json.JSONObject entry = ads.ads.getJSONObject(i);
                print("  ad " + entry);
                java.util.Map ids = module.findAdpIdMap(entry);
                entry.put("adpid", ids.get("adid_ad")).put("dcloudAdpid", ids.get("adid_dcloud"));
                view = AdHost.flowView(activity, module, entry, 1000, 0);
                AdHost.idle(100);
                android.widget.TextView button = view.findViewById(activity.getResources().getIdentifier("btn_listitem_creative", "id", activity.getPackageName()));
                if (button != null) {
                    android.widget.TextView title = view.findViewById(activity.getResources().getIdentifier("tv_listitem_ad_title", "id", activity.getPackageName()));
                    print("    shows \"" + title.getText() + "\" with button \"" + button.getText() + "\"");
                    button.performClick();
                    AdHost.idle(3000);
                    print("    after a click on the button: \"" + button.getText() + "\"");
                } else {
                    print("    page receives " + view.results + ", then the ad's close view is clicked");
                    ((android.view.ViewGroup) view.getChildAt(0)).getChildAt(1).performClick();
                }
                print("    page receives " + view.results);
            }
        }
        module.cleanAdData(view);

        print("360 reward video:");
        IRewardModule reward = module.getReward("360-reward", new org.json.JSONObject(), activity);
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
        // draw
    }
}
