/*
 * Tests the ks splash, which runs in its own activity: pull writes the key, slot and settings,
 * pulls twice around a 10 ms idle, creates the splash and returns the intent it started. start
 * builds KsSplashActivity from that intent, and the tests check when it finishes after a show, a
 * skip, clicks, an onSplashClose and a failed load.
 */
package io.dcloud.feature.ad.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.ad.AdHost;
import io.dcloud.feature.ad.IADBaseModule;

@RunWith(RobolectricTestRunner.class)
public class KsSplashTest {
    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One Splash shared by both pulls, so the events of both are asserted together.
     */
    private final AdHost.Splash splash = new AdHost.Splash();

    /** Two status checks as the host makes them, then the intent the handler starts. */
    private Intent pull(String slot) throws Exception {
        // The splash slot comes from manifest meta and must be numeric.
        AdHost.meta("UNIAD_KS_APPID", "kskey", "UNIAD_KS_SPLASH", slot);
        AdHost.settings("appid", "__UNI__1", "adid", "a1", "_adpid_", "d1");
        IADBaseModule module = AdHost.module("io.dcloud.feature.ad.ks.ADKsModule");
        // The first pull records "fail" and the second, after the idle, records "success".
        module.pullSplash(app, null, splash);
        AdHost.idle(10);
        module.pullSplash(app, null, splash);
        splash.handler.onCreateSplash(app, "__UNI__1", splash);
        // The next started activity, or null when none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private KsSplashActivity start(Intent intent) {
        return Robolectric.buildActivity(KsSplashActivity.class, intent).setup().get();
    }

    private ViewGroup ad(KsSplashActivity splash) {
        return (ViewGroup) splash.splashView.getImgContainer().getChildAt(0);
    }

    @Test
    public void splashShowsAndEnds() throws Exception {
        Intent intent = pull("4000");
        assertEquals("[fail, success]", splash.events.toString());
        // The slot is passed as a long, with the DCloud id and the appid beside it.
        assertEquals(4000L, intent.getLongExtra("KSADPID", 0));
        assertEquals("d1", intent.getStringExtra("DCLOUDID"));
        assertEquals("__UNI__1", intent.getStringExtra("APPID"));
        KsSplashActivity activity = start(intent);
        AdHost.idle(10);
        assertTrue(ad(activity).isShown());
        assertTrue(AdHost.reported("75", 40));
        assertEquals("1", AdHost.showCount("d1", "ks"));
        assertFalse(activity.isFinishing());
        // Without interaction the activity finishes within 5100 ms.
        AdHost.idle(5100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nonNumericSlotFails() throws Exception {
        assertNull(pull("ks-1"));
        assertEquals("[fail, fail]", splash.events.toString());
    }

    @Test
    public void splashFinishPaths() throws Exception {
        Intent intent = pull("4000");
        KsSplashActivity skipped = start(intent);
        AdHost.idle(10);
        // The second child of the ad view is the skip control, which finishes at once.
        ad(skipped).getChildAt(1).performClick();
        assertTrue(skipped.isFinishing());

        KsSplashActivity late = start(intent);
        AdHost.idle(3100);
        // A click after 3100 ms finishes the activity and reports 41.
        ad(late).performClick();
        assertTrue(late.isFinishing());
        assertTrue(AdHost.reported("75", 41));

        KsSplashActivity early = start(intent);
        AdHost.idle(1000);
        // A click after 1000 ms does not finish; a later onSplashClose does.
        ad(early).performClick();
        assertFalse(early.isFinishing());
        splash.handler.onSplashClose(null);
        assertTrue(early.isFinishing());

        KsSplashActivity closedThenClicked = start(intent);
        // Close before a click: the click at 1000 ms does not finish, and the activity finishes
        // between 3800 and 4000 ms after start.
        splash.handler.onSplashClose(null);
        AdHost.idle(1000);
        ad(closedThenClicked).performClick();
        AdHost.idle(2800);
        assertFalse(closedThenClicked.isFinishing());
        AdHost.idle(200);
        assertTrue(closedThenClicked.isFinishing());

        // Slot 0 makes the load fail: onSplashClose then finishes at once, and with no close the
        // activity finishes between 3800 and 4000 ms.
        intent.putExtra("KSADPID", 0L);
        KsSplashActivity failed = start(intent);
        AdHost.idle(10);
        splash.handler.onSplashClose(null);
        assertTrue(failed.isFinishing());
        KsSplashActivity timedOut = start(intent);
        AdHost.idle(3800);
        assertFalse(timedOut.isFinishing());
        AdHost.idle(200);
        assertTrue(timedOut.isFinishing());
    }
}
