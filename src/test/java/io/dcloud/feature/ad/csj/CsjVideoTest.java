/*
 * Plays CSJ reward and full-screen videos through the module's IRewardModule objects. video builds
 * one with a user id, amount, reward name and extra. play loads slot "777" under dcloud adpid
 * "dcv", shows it, checks the page text and optionally skips. The shared reward recorder collects
 * events across calls, so a test that plays twice expects the combined list, and the looping test
 * clears it each pass.
 */
package io.dcloud.feature.ad.csj;

import static io.dcloud.feature.ad.csj.CsjSplashTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.ad.AdHost;
import io.dcloud.feature.ad.IADBaseModule;
import io.dcloud.feature.ad.IRewardModule;

@RunWith(RobolectricTestRunner.class)
public class CsjVideoTest {
    private Activity activity;
    private IADBaseModule module;
    private final AdHost.Reward reward = new AdHost.Reward();

    @Before
    public void setUp() throws Exception {
        AdHost.settings("appid", "__UNI__A", "adid", "sid1");
        AdHost.meta("UNIAD_CSJ_APPID", "5001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = AdHost.module("io.dcloud.feature.ad.csj.ADCsjModule");
    }

    private IRewardModule video(boolean fullScreen) throws Exception {
        // All four values appear in the reward page text, e.g. "10 coins for u1 (e1)".
        JSONObject options = new JSONObject().put("userId", "u1").put("amount", "10").put("name", "coins").put("extra", "e1");
        return fullScreen ? module.getFullScreenVideoAd("csj", options, activity) : module.getReward("csj", options, activity);
    }

    /** Loads, shows the video page and plays it to the end or skips. */
    private void play(IRewardModule video, String page, boolean skip) {
        video.loadReward("777", "dcv", reward);
        // The load must finish before showReward, which otherwise reports that no ad is loaded.
        AdHost.idle(0);
        video.showReward();
        AdHost.idle(10);
        assertNotNull(text(activity.getWindow().getDecorView(), page));
        if (skip) {
            text(activity.getWindow().getDecorView(), "跳过").performClick();
        }
        // 1500 ms lets an unskipped video play to its end and close.
        AdHost.idle(1500);
    }

    @Test
    public void rewardVideoPlaysWithItsOptionsAndRewards() throws Exception {
        play(video(false), "Reward video 777: 10 coins for u1 (e1)", false);
        // Only the reward video sends verify; the full-screen one goes from load straight to
        // close.
        assertEquals(Arrays.asList("load", "verify:true", "close:true"), reward.events);
        assertTrue(AdHost.reported("84", 40));
        assertEquals("1", AdHost.showCount("dcv", "csj"));
    }

    @Test
    public void fullScreenVideoPlaysAndReports() throws Exception {
        play(video(true), "Full-screen video 777", false);
        assertEquals(Arrays.asList("load", "close:true"), reward.events);
        assertTrue(AdHost.reported("94", 40));
    }

    @Test
    public void aSkippedVideoClosesWithFalse() throws Exception {
        play(video(false), "Reward video", true);
        play(video(true), "Full-screen video", true);
        // Skipping closes both kinds with false, and the skipped reward video sends no verify.
        assertEquals(Arrays.asList("load", "close:false", "load", "close:false"), reward.events);
    }

    @Test
    public void anEmptyIdOrAShowWithoutALoadedAdGivesErrors() throws Exception {
        for (boolean fullScreen : new boolean[] {false, true}) {
            reward.events.clear();
            // The fresh instance shown here has no loaded ad. Each loop pass expects three errors
            // with code -9999 from these five calls, the first saying the app id is empty.
            video(fullScreen).showReward();
            IRewardModule video = video(fullScreen);
            video.loadReward("", "dcv", reward);
            video.showReward();
            // No idle runs between this load and the show, so the show still finds no loaded ad
            // and gives the same "load the ad first" error.
            video.loadReward("777", "dcv", reward);
            video.showReward();
            assertEquals(Arrays.asList("error:-9999:appid为空", "error:-9999:请先加载广告", "error:-9999:请先加载广告"),
                    reward.events);
        }
    }
}
