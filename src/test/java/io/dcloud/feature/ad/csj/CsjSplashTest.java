/*
 * Exercises the CSJ splash path the host uses. setUp registers slot "887" for provider csj and
 * dcloud adpid "dc1". pull asks the module for a splash, and show runs pending work, lets the
 * handler build the splash view and puts it on the activity. Events land in splash.events in
 * order, and the tests compare them as lists. text is a shared helper that the other CSJ tests
 * import to find views by their label.
 */
package io.dcloud.feature.ad.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import io.dcloud.feature.ad.AdHost;
import io.dcloud.feature.weex_ad.R;

@RunWith(RobolectricTestRunner.class)
public class CsjSplashTest {
    /**
     * One recorder per test instance; tests that call show twice clear its events in between.
     */
    private final AdHost.Splash splash = new AdHost.Splash();
    private Activity activity;

    @Before
    public void setUp() {
        AdHost.settings("appid", "__UNI__A", "adid", "sid1", "csj", "887", "_adpid_", "dc1");
        AdHost.meta("UNIAD_CSJ_APPID", "5001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void pull() throws Exception {
        // Passes the provider name "csj" so the module uses the slot registered under that key in
        // setUp.
        AdHost.module("io.dcloud.feature.ad.csj.ADCsjModule").pullSplash(activity, "csj", splash);
    }

    /** The host's pull through the module, then its splash view on the activity. */
    private View show() throws Exception {
        pull();
        AdHost.idle(0);
        // Must come after the idle, because the handler builds its view from the ad the pull
        // delivered.
        View view = splash.handler.onCreateSplash(activity, "__UNI__A", splash);
        activity.setContentView(view);
        AdHost.idle(10);
        return view;
    }

    /** The first text view under view whose text starts with prefix. */
    static TextView text(View view, String prefix) {
        // Searches depth-first, parent before children, and returns null when nothing under view
        // matches. Callers therefore either assert non-null or click straight away.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void splashShowsTheAdOverTheBarAndClosesWhenTimeIsOver() throws Exception {
        View view = show();
        assertTrue(text(view.findViewById(R.id.ad_dcloud_main_img), "Splash ad 887") != null);
        assertEquals("Ad plug-in", ((TextView) view.findViewById(R.id.ad_dcloud_name)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_dcloud_splash_bottom_bar).getVisibility());
        assertTrue(AdHost.reported("68", 40));
        assertEquals("1", AdHost.showCount("dc1", "csj"));
        // Only success is expected at 2900 ms and the close by 3100 ms, so the splash ends on its
        // own timer between those two points.
        AdHost.idle(2900);
        assertEquals(Arrays.asList("success"), splash.events);
        AdHost.idle(200);
        assertEquals(Arrays.asList("success", "close:1:__UNI__A"), splash.events);
    }

    @Test
    public void skipClosesAndAClickBeforeTheAppIsReadyClosesAtSplashClose() throws Exception {
        // Skip closes at once, with no idle.
        text(show(), "跳过").performClick();
        assertEquals(Arrays.asList("success", "close:1:__UNI__A"), splash.events);

        splash.events.clear();
        View view = show();
        ((View) text(view, "Splash ad").getParent()).performClick();
        // Clicking the ad, the parent of its text, before the app is ready sends the click report
        // but does not close. The close waits for onSplashClose, which returns true and then emits
        // it.
        assertTrue(AdHost.reported("68", 41));
        assertEquals(Arrays.asList("success"), splash.events);
        assertTrue(splash.handler.onSplashClose(view));
        assertEquals(Arrays.asList("success", "close:1:__UNI__A"), splash.events);
    }

    @Test
    public void theBarShowsTheImageOrHidesForFullScreenAndAnEmptySlotFails() throws Exception {
        // A real 4 x 4 PNG on disk gives the bar an image to load; with it set, the icon shows and
        // the name text is hidden.
        File png = File.createTempFile("icon", ".png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
        AdHost.settings("img", png.getPath());
        View view = show();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_dcloud_icon_single).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ad_dcloud_name).getVisibility());

        // Setting "_fs_" to "1" hides the bottom bar entirely.
        AdHost.settings("_fs_", "1");
        assertEquals(View.GONE, show().findViewById(R.id.ad_dcloud_splash_bottom_bar).getVisibility());

        // An empty slot id makes the pull fail without an idle, and the handler logs code -9999 as
        // the first entry under the ADBaseHandler tag.
        AdHost.settings("csj", "");
        splash.events.clear();
        pull();
        assertEquals(Arrays.asList("fail"), splash.events);
        assertEquals("csj splash failed: -9999", ShadowLog.getLogsForTag("ADBaseHandler").get(0).msg);
    }

    @Test
    public void theTimeoutClosesOnlyWhileNoAdHasCome() throws Exception {
        pull();
        // Once an ad has arrived, the handler's timeout does not close the splash, even after 3500
        // ms.
        AdHost.idle(0);
        splash.handler.onCreateSplash(activity, "__UNI__A", splash);
        AdHost.idle(3500);
        assertEquals(Arrays.asList("success"), splash.events);

        // No network: the SDK's fetch runs out at 3000 ms too, after the handler's own timer.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splash.events.clear();
        // A handler built directly needs onCreate, the listener and pullAds before onCreateSplash.
        AdCsjHandler handler = new AdCsjHandler();
        handler.onCreate(activity);
        handler.addRequestListener(splash);
        handler.pullAds(activity);
        handler.onCreateSplash(activity, "", splash);
        System.gc();
        // At 2999 ms neither timer has fired. One more millisecond brings the handler's close
        // first and then the SDK's failure.
        AdHost.idle(2999);
        assertEquals(Arrays.asList(), splash.events);
        AdHost.idle(1);
        assertEquals(Arrays.asList("close:1:__UNI__A", "fail"), splash.events);
    }
}
