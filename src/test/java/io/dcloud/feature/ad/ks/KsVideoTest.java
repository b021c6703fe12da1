/*
 * Drives the KS reward and full-screen video modules, looked up by class name through AdHost,
 * inside a Robolectric activity. Each test checks the ordered event list that one shared
 * AdHost.Reward collects. load() sets the app meta and settings again before every module lookup.
 * Where the AdHost.idle calls fall between the showReward calls decides which events the
 * assertions see.
 */
package io.dcloud.feature.ad.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.ad.AdHost;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IRewardModule;

@RunWith(RobolectricTestRunner.class)
public class KsVideoTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit makes a new test-class instance for each test method, so this list holds only one
     * test's events, gathered across every load() call in its loops.
     */
    private final AdHost.Reward events = new AdHost.Reward();

    private IRewardModule load(boolean fullScreen, String adpid) throws Exception {
        AdHost.meta("UNIAD_KS_APPID", "kskey");
        AdHost.settings("appid", "__UNI__1", "adid", "a1");
        IADBaseModule module = AdHost.module("io.dcloud.feature.ad.ks.ADKsModule");
        IRewardModule video = fullScreen ? module.getFullScreenVideoAd(adpid, null, activity) : module.getReward(adpid, null, activity);
        // A null adpid skips loadReward, so badIdsFail can call showReward on an ad that was never
        // loaded.
        if (adpid != null) {
            video.loadReward(adpid, "d3", events);
        }
        return video;
    }

    /** Loads, plays to the end, then asks for a second show. */
    private void playTwice(boolean fullScreen) throws Exception {
        IRewardModule video = load(fullScreen, "6000");
        video.showReward();
        AdHost.idle(10);
        video.showReward();
        AdHost.idle(2100);
        video.showReward();
        // Expected order: the first show comes before any idle and fails; then the load arrives;
        // the second show plays through to close:true; the third show, on the spent ad, fails with
        // the same error as the first.
        assertEquals("[error:-9999:请先加载广告, load, close:true, error:-9999:请先加载广告]", events.events.toString());
    }

    @Test
    public void rewardPlaysOnce() throws Exception {
        playTwice(false);
        assertTrue(AdHost.reported("85", 40));
        // showReward ran three times, but only one show is counted for slot d3.
        assertEquals("1", AdHost.showCount("d3", "ks"));
    }

    @Test
    public void fullScreenPlaysOnce() throws Exception {
        playTwice(true);
        assertTrue(AdHost.reported("95", 40));
    }

    @Test
    public void skippedVideosCloseUnrewarded() throws Exception {
        for (boolean fullScreen : new boolean[] {false, true}) {
            IRewardModule video = load(fullScreen, "6000");
            AdHost.idle(10);
            video.showReward();
            AdHost.idle(500);
            // The page added last to the content view is the video; clicking its second child ends
            // it early, which the expected list records as close:false.
            ViewGroup content = activity.findViewById(android.R.id.content);
            ViewGroup page = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
            page.getChildAt(1).performClick();
        }
        assertEquals("[load, close:false, load, close:false]", events.events.toString());
    }

    @Test
    public void badIdsFail() throws Exception {
        for (boolean fullScreen : new boolean[] {false, true}) {
            load(fullScreen, null).showReward();
            load(fullScreen, "");
            load(fullScreen, "ks-6");
            load(fullScreen, "0");
            AdHost.idle(10);
        }
        // The four bad calls for each ad type produce these three events, and both types give the
        // same list.
        String bad = "error:-9999:appid为空, error:-9999:appid为空, error:40004:invalid posId: 0";
        assertEquals("[" + bad + ", " + bad + "]", events.events.toString());
    }
}
