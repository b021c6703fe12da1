/*
 * Tests the 360 splash: pull loads a module and requests the splash with DCloud id DC1, show
 * builds the handler's view and adds it to the content frame, and lastFailure reads the newest
 * failure logged under ADBaseHandler. The tests cover a normal show that closes on its own,
 * failures before and after the load, and how onSplashClose acts depending on whether the splash
 * was clicked, shown, or how long since the pull.
 */
package io.dcloud.feature.ad.juhe360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.dcloud.feature.ad.AdHost;

@RunWith(RobolectricTestRunner.class)
public class AD360SplashTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Only the key is set here; each test writes its own settings, and one test starts with no
        // splash slot at all.
        AdHost.meta("UNIAD_360_APPKEY", "K1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * No idle here: a failure found during the pull is already in the events, while a load result
     * needs the caller's idle.
     */
    private AdHost.Splash pull() throws Exception {
        AdHost.Splash splash = new AdHost.Splash();
        AdHost.module("io.dcloud.feature.ad.juhe360.AD360Module").pullSplash(activity, "DC1", splash);
        return splash;
    }

    private Ad360SplashView show(AdHost.Splash splash) {
        Ad360SplashView view = (Ad360SplashView) splash.handler.onCreateSplash(activity, "A1", splash);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        AdHost.idle(100);
        return view;
    }

    /**
     * Newest entry logged under ADBaseHandler.
     */
    private static String lastFailure() {
        return ShadowLog.getLogsForTag("ADBaseHandler").get(ShadowLog.getLogsForTag("ADBaseHandler").size() - 1).msg;
    }

    @Test
    public void splashLoadsShowsReportsAndCloses() throws Exception {
        // With "_fs_" set to 1 the bottom icon is hidden; in the third case of the last test,
        // which sets no "_fs_", it is visible.
        AdHost.settings("appid", "A1", "adid", "D1", "360", "S1", "_adpid_", "DC1", "_fs_", "1");
        AdHost.Splash splash = pull();
        AdHost.idle(100);
        assertEquals(Arrays.asList("success"), splash.events);
        Ad360SplashView view = show(splash);
        assertEquals(1, view.mSplashViewContainer.getChildCount());
        assertEquals(View.GONE, view.bottomIcon.getVisibility());
        assertTrue(AdHost.reported("64", 40));
        assertEquals("1", AdHost.showCount("DC1", "360"));
        // With no click, the splash closes on its own within 5000 ms.
        AdHost.idle(5000);
        assertEquals(Arrays.asList("success", "close:1:A1"), splash.events);
    }

    @Test
    public void splashFailsWithoutIdOrKeyAndOnLoadFailure() throws Exception {
        // With no "360" slot in settings the pull fails at once with -9999.
        assertEquals(Arrays.asList("fail"), pull().events);
        assertEquals("360 splash failed: -9999", lastFailure());
        // A blank slot passes the pull but the load fails, and code 40001 is logged.
        AdHost.settings("360", " ");
        AdHost.Splash splash = pull();
        AdHost.idle(100);
        assertEquals(Arrays.asList("fail"), splash.events);
        assertEquals("360 splash failed: 40001", lastFailure());
        AdHost.settings("360", "S1");
        // With the key cleared the pull fails at once with -9999.
        AdHost.meta();
        assertEquals(Arrays.asList("fail"), pull().events);
        assertEquals("360 splash failed: -9999", lastFailure());
    }

    @Test
    public void splashClosesAfterClickOrUnshownAfter4_5s() throws Exception {
        AdHost.settings("appid", "A1", "360", "S1");
        AdHost.Splash splash = pull();
        AdHost.idle(100);
        Ad360SplashView view = show(splash);
        // The click reports 41 but does not close; onSplashClose then returns true and closes at
        // once.
        view.mSplashViewContainer.getChildAt(0).performClick();
        assertTrue(AdHost.reported("64", 41));
        assertEquals(1, splash.events.size());
        assertTrue(splash.handler.onSplashClose(view));
        assertEquals(Arrays.asList("success", "close:1:A1"), splash.events);

        splash = pull();
        AdHost.idle(100);
        view = show(splash);
        ((Ad360Handler) splash.handler).sPullBeginTime -= 4500;
        splash.handler.onSplashClose(view);
        assertEquals(1, splash.events.size());
        view.mSplashViewContainer.getChildAt(0).performClick();
        assertEquals(Arrays.asList("success", "close:1:A1"), splash.events);

        splash = pull();
        AdHost.idle(100);
        // Never attached, so not shown: close is ignored until 4.5 s after the pull.
        view = (Ad360SplashView) splash.handler.onCreateSplash(activity, "", splash);
        assertEquals(View.VISIBLE, view.bottomIcon.getVisibility());
        splash.handler.onSplashClose(view);
        assertEquals(1, splash.events.size());
        ((Ad360Handler) splash.handler).sPullBeginTime -= 4500;
        splash.handler.onSplashClose(view);
        assertEquals(Arrays.asList("success", "close:1:A1"), splash.events);
    }
}
