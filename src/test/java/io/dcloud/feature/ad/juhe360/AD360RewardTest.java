/*
 * Tests the 360 rewarded video through its IRewardModule: each reward() call loads a fresh module
 * and gets a reward for slot R1, and every event goes to the one shared page listener, so each
 * test asserts the whole sequence. The cases cover load timing, show and click reports, closing at
 * the end or early, the not-loaded refusal, and failures for a missing slot or missing key.
 */
package io.dcloud.feature.ad.juhe360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.ad.AdHost;
import io.dcloud.feature.ad.IRewardModule;

@RunWith(RobolectricTestRunner.class)
public class AD360RewardTest {
    /**
     * The refusal sent when show is called with no loaded ad, including after an ad has already
     * been shown.
     */
    private static final String NOT_LOADED = "error:-9999:请先加载广告";
    private Activity activity;
    /**
     * One listener shared by every reward in a test, so events accumulate in call order.
     */
    private AdHost.Reward page = new AdHost.Reward();

    @Before
    public void setUp() {
        AdHost.settings("appid", "A1", "adid", "D1");
        AdHost.meta("UNIAD_360_APPKEY", "K1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private IRewardModule reward() throws Exception {
        return AdHost.module("io.dcloud.feature.ad.juhe360.AD360Module").getReward("R1", new JSONObject(), activity);
    }

    @Test
    public void rewardLoadsOnceCachedAndClosesRewarded() throws Exception {
        IRewardModule reward = reward();
        reward.loadReward("R1", "DR1", page);
        AdHost.idle(100);
        // The load callback arrives after more than 100 ms but by 300 ms.
        assertEquals(0, page.events.size());
        AdHost.idle(200);
        assertEquals(Arrays.asList("load"), page.events);
        reward.showReward();
        AdHost.idle(100);
        assertTrue(AdHost.reported("80", 40));
        assertEquals("1", AdHost.showCount("DR1", "360"));
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(AdHost.reported("80", 41));
        // Playback ends within 4000 ms and closes with true; the following show finds no loaded
        // ad.
        AdHost.idle(4000);
        reward.showReward();
        assertEquals(Arrays.asList("load", "close:true", NOT_LOADED), page.events);

        reward.loadReward("R1", "DR1", page);
        AdHost.idle(300);
        reward.showReward();
        AdHost.idle(100);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The newest child of the content frame is the close control; closing before playback ends
        // gives false.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals(Arrays.asList("load", "close:true", NOT_LOADED, "load", "close:false"), page.events);
    }

    @Test
    public void rewardClosedEarlyIsNotCompletedAndErrors() throws Exception {
        // With no listener and no load, this show records nothing.
        reward().showReward();
        IRewardModule reward = reward();
        reward.loadReward("R1", "DR1", page);
        // Shown before the load callback, so this is the NOT_LOADED at the head of the list.
        reward.showReward();
        AdHost.idle(300);
        reward.showReward();
        AdHost.idle(1000);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        // An empty slot id is refused with the same message as a missing key.
        reward().loadReward("", "DR1", page);
        // Calling meta with no pairs clears the key, so the load is refused.
        AdHost.meta();
        reward().loadReward("R1", "DR1", page);
        String noKey = "error:-9999:尚未集成360激励视频";
        assertEquals(Arrays.asList(NOT_LOADED, "load", "close:false", noKey, noKey), page.events);
    }
}
