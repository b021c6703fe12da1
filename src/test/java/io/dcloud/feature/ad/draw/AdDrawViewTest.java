/*
 * Tests AdDrawView with ads loaded from the fake CSJ, GDT and KS SDKs. Each test loads an ad into
 * the shared loaded list, wraps it with entry and calls setData. It then checks the rendered view,
 * the reports sent on show and click, the show count and the events fired on the Weex component.
 * Pause and resume are driven by toggling the ad view's visibility, and the end event comes after
 * idling long enough for playback to finish. Two further tests check the GDT action-button labels
 * and that null ads, an unknown provider or a missing component leave the view as it is.
 */
package io.dcloud.feature.ad.draw;

import static io.dcloud.feature.ad.AdHost.idle;
import static io.dcloud.feature.ad.AdHost.reported;
import static io.dcloud.feature.ad.AdHost.showCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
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
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.ad.IAdEntry;
import io.dcloud.feature.weex_ad.R;

/**
 * The host's draw-feed component: it loads a draw ad from each SDK, wraps it in an IAdEntry and
 * hands it to AdDrawView.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDrawViewTest {
    private Activity activity;
    private WXComponent component;
    private AdDrawView view;
    /**
     * Ads from every load in a test accumulate here, so indexes count across all loads.
     */
    private final List<Object> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        component = new WXComponent();
        // The component collects the fired events; its firedEvents list is compared at the end of
        // each playback test.
        view = new AdDrawView(activity, component);
        activity.setContentView(view);
    }

    /**
     * The dcloud adpid is "dc-" plus the provider, which is the key the showCount checks use, e.g.
     * "dc-csj".
     */
    static IAdEntry entry(final String provider, final Object ad) {
        return new IAdEntry() {
            public String getProvider() { return provider; }
            public Object getAd() { return ad; }
            public String getAdpid() { return provider + "-draw"; }
            public String getDcloudAdpid() { return "dc-" + provider; }
        };
    }

    @Test
    public void csjDrawAdRendersIntoTheViewAndFiresItsEvents() throws Exception {
        // Loads one express draw ad at 360 x 640 under code "csj-draw". onError is empty, so a
        // failed load surfaces as an IndexOutOfBoundsException at loaded.get(0).
        TTAdSdk.getAdManager().createAdNative(activity).loadExpressDrawFeedAd(new AdSlot.Builder().setCodeId("csj-draw")
                .setExpressViewAcceptedSize(360, 640).setAdCount(1).build(), new TTAdNative.NativeExpressAdListener() {
            public void onError(int code, String message) { }
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) { loaded.addAll(ads); }
        });
        idle(0);
        TTNativeExpressAd ad = (TTNativeExpressAd) loaded.get(0);
        view.setData(entry("csj", ad));
        idle(0);
        View express = view.getChildAt(0);
        // The CSJ renderer adds the SDK's own express view as the first child.
        assertSame(ad.getExpressAdView(), express);
        idle(0);
        // Code 104 is expected with 40 after display and with 41 after the click.
        assertTrue(reported("104", 40));
        assertEquals("1", showCount("dc-csj", "csj"));
        express.performClick();
        assertTrue(reported("104", 41));
        // Hiding and then showing the ad view yields the pause and resume events, and idle(2000)
        // lets playback reach its end.
        express.setVisibility(View.GONE);
        express.setVisibility(View.VISIBLE);
        idle(2000);
        assertEquals(Arrays.asList("start", "adclicked", "pause", "resume", "end"), component.firedEvents);
    }

    /**
     * Each call loads four more ads, so the index refers to the whole list: gdtAd(0) followed by
     * gdtAd(1) returns ads 0 and 1 of the first batch.
     */
    private NativeUnifiedADData gdtAd(int index) {
        new NativeUnifiedAD(activity, "gdt-draw", new NativeADUnifiedListener() {
            public void onADLoaded(List<NativeUnifiedADData> ads) { loaded.addAll(ads); }
            public void onNoAD(AdError error) { }
        }).loadData(4);
        idle(0);
        return (NativeUnifiedADData) loaded.get(index);
    }

    @Test
    public void gdtDrawAdBindsItsLayoutAndFiresItsEvents() throws Exception {
        NativeUnifiedADData ad = gdtAd(1);
        view.setData(entry("gdt", ad));
        idle(0);
        assertEquals(ad.getTitle(), ((TextView) view.findViewById(R.id.dcloud_gdt_draw_ad_title)).getText().toString());
        assertEquals(ad.getDesc(), ((TextView) view.findViewById(R.id.dcloud_gdt_draw_ad_message)).getText().toString());
        // Ad 1 is an app ad, so its action button reads "下载" (download), as in the label test
        // below.
        assertEquals("下载", ((TextView) view.findViewById(R.id.dcloud_gdt_draw_ad_btn)).getText().toString());
        assertTrue(reported("103", 40));
        assertEquals("1", showCount("dc-gdt", "gdt"));
        // The click goes to the dedicated click view, while the media view below is the one whose
        // visibility toggling pauses and resumes.
        view.findViewById(R.id.dcloud_gdt_draw_ad_click_view).performClick();
        assertTrue(reported("103", 41));
        View media = view.findViewById(R.id.dcloud_media_view);
        media.setVisibility(View.GONE);
        media.setVisibility(View.VISIBLE);
        // The GDT video is given 4000 ms to reach its end event, longer than CSJ's 2000 and KS's
        // 3000.
        idle(4000);
        assertEquals(Arrays.asList("start", "adclicked", "pause", "resume", "end"), component.firedEvents);
    }

    @Test
    public void ksDrawAdFillsTheViewAndFiresItsEvents() throws Exception {
        KsAdSDK.getLoadManager().loadDrawAd(new KsScene.Builder(7L).build(), new KsLoadManager.DrawAdListener() {
            public void onError(int code, String msg) { }
            public void onDrawAdLoad(List<KsDrawAd> ads) { loaded.addAll(ads); }
        });
        idle(0);
        KsDrawAd ad = (KsDrawAd) loaded.get(0);
        // Unlike CSJ and GDT, the KS renderer attaches its view during setData, so the child is
        // read with no idle in between.
        view.setData(entry("ks", ad));
        View drawView = view.getChildAt(0);
        // The child must be the very draw view the ad returns for this activity.
        assertSame(ad.getDrawView(activity), drawView);
        idle(0);
        assertTrue(reported("105", 40));
        assertEquals("1", showCount("dc-ks", "ks"));
        drawView.performClick();
        drawView.setVisibility(View.GONE);
        drawView.setVisibility(View.VISIBLE);
        idle(3000);
        assertEquals(Arrays.asList("start", "adclicked", "pause", "resume", "end"), component.firedEvents);
    }

    /** Browse for a plain ad; for an app ad: download, the progress while downloading, install once downloaded. */
    @Test
    public void gdtButtonLabelFollowsTheAppStatus() {
        NativeUnifiedADData web = gdtAd(0), app = gdtAd(1);
        TextView button = new TextView(activity);
        // The web ad at index 0 gets "浏览" (browse) without any binding.
        DrawGDT.updateAdAction(button, web);
        assertEquals("浏览", button.getText().toString());
        List<String> labels = new ArrayList<>();
        // Binding the button as a click view lets performClick start the download of the app ad.
        app.bindAdToView(activity, new com.qq.e.ads.nativ.widget.NativeAdContainer(activity), null, Arrays.asList((View) button));
        DrawGDT.updateAdAction(button, app);
        labels.add(button.getText().toString());
        button.performClick();
        // Samples the label 30 times at 100 ms steps and keeps only new texts. Each progress step
        // is therefore listed once, in the order seen, from "下载" through 0% up to 75% and then
        // "安装" (install).
        for (int i = 0; i < 30; i++) {
            DrawGDT.updateAdAction(button, app);
            if (!labels.contains(button.getText().toString())) {
                labels.add(button.getText().toString());
            }
            idle(100);
        }
        assertEquals(Arrays.asList("下载", "0%", "25%", "50%", "75%", "安装"), labels);
    }

    /** A null ad leaves the view as it is, an unknown provider creates no renderer, no component fires no event. */
    @Test
    public void nullAdUnknownProviderAndNoComponentChangeNothing() throws Exception {
        View kept = new View(activity);
        view.addView(kept);
        // Both the null ad and the provider "baidu" must leave the previously added child as the
        // only one.
        view.setData(entry("csj", null));
        view.setData(entry("baidu", new Object()));
        idle(100);
        assertEquals(1, view.getChildCount());
        assertSame(kept, view.getChildAt(0));

        // With a null component, the null ad given first changes nothing. The real ad loaded after
        // it still renders, and its click is still reported with code 105 and 41.
        AdDrawView silent = new AdDrawView(activity, null);
        activity.setContentView(silent);
        silent.setData(entry("ks", null));
        KsAdSDK.getLoadManager().loadDrawAd(new KsScene.Builder(8L).build(), new KsLoadManager.DrawAdListener() {
            public void onError(int code, String msg) { }
            public void onDrawAdLoad(List<KsDrawAd> ads) { loaded.addAll(ads); }
        });
        idle(0);
        silent.setData(entry("ks", loaded.get(0)));
        idle(0);
        silent.getChildAt(0).performClick();
        idle(3000);
        assertTrue(reported("105", 41));
    }
}
