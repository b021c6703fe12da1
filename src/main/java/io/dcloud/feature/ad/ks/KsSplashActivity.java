/*
 * Shows a Ks splash ad in a full-screen activity started by AdKsHandler. It draws ADKsSplashView,
 * starts a load with the slot id from the intent extras and swaps the loaded ad fragment into the
 * view's container. The activity finishes on the SDK's show-end or skip callbacks, on a click
 * after the first 3000 ms, on the host's onSplashClose event from EventProcessor, or in the
 * delayed check in execute. Back is swallowed for the first 3000 ms, and every finish path removes
 * the event listener.
 */
package io.dcloud.feature.ad.ks;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import io.dcloud.common.adapter.util.MessageHandler;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.dcloud.ADHandler;

public class KsSplashActivity extends FragmentActivity implements MessageHandler.IMessages, EventProcessor.EventListener, KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {


    ADKsSplashView splashView;
    private boolean isAdLoaded = false;
    private boolean isClicked = false;
    private long adpid;
    private String dcloudId;
    private String appid;
    /**
     * Integer.MAX_VALUE means no load or show error so far; any error code replaces it.
     */
    private int errorCode = Integer.MAX_VALUE;
    /**
     * Set by the host's onSplashClose event; together with isClicked it lets the delayed check
     * finish.
     */
    private boolean isSplashClosed = false;//是否主动关闭


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateTimestamp = SystemClock.elapsedRealtime();
        Window window = getWindow();
        // Up to API 25 the fullscreen flag hides the status bar; later versions draw behind a
        // transparent status bar, and from API 28 also into the display cutout.
        if (Build.VERSION.SDK_INT <= 25) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(lp);
        } else {
            final int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(systemUiVisibility | flags);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }

        // Registered before the load starts, so a close event sent during loading is already seen.
        EventProcessor.getInstance().addListener(this);
        splashView = new ADKsSplashView(this);
        setContentView(splashView);


        Bundle bundle = getIntent().getExtras();
        // Without extras no load starts, isAdLoaded stays false and the delayed check in execute
        // finishes the activity.
        if (bundle != null) {
            try {
                adpid = bundle.getLong("KSADPID");
                dcloudId = bundle.getString("DCLOUDID");
                appid = bundle.getString("APPID");
                KsScene scene = new KsScene.Builder(adpid).build();
                KsAdSDK.getLoadManager().loadSplashScreenAd(scene, this);
            } catch (Exception e) {

            }
        }
        // Hands this object to MessageHandler with 4000, and the check in execute follows.
        MessageHandler.sendMessage(this, 4000, null);
    }

    @Override
    protected void onDestroy() {
        // Back after 3000 ms or a system finish takes no other path that removes the listener.
        EventProcessor.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }


    private long onCreateTimestamp = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are consumed for 3000 ms after onCreate: a press at 2500 ms is ignored, one at 3100
        // ms gets default handling.
        if (SystemClock.elapsedRealtime() - onCreateTimestamp < 3000) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTrigger(String event, Object arg) {
        // After an error it finishes at once; otherwise it records the close and finishes only if
        // the ad was already clicked.
        if ("onSplashClose".equals(event)) {
            if (errorCode != Integer.MAX_VALUE) {
                EventProcessor.getInstance().removeListener(this);
                finish();
            }
            isSplashClosed = true;
            if (isClicked) {
                EventProcessor.getInstance().removeListener(this);
                finish();
            }
        }
    }


    @Override
    public void onError(int code, String msg) {
        errorCode = code;
    }

    @Override
    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
        if (ksSplashScreenAd != null) {
            Fragment splashFragment = ksSplashScreenAd.getFragment(this);
            if (splashFragment != null) {
                isAdLoaded = true;
                // When the setting read with "_fs_" is "1", the bottom bar is hidden so the ad
                // fills the screen.
                if ("1".equals(AdSplashUtil.getSplashAdpId(null, "_fs_", "UNIAD_FULL_SPLASH"))) {
                    splashView.bottomIcon.setVisibility(View.GONE);
                }
                try {
                    // Skips the swap once finishing; commitAllowingStateLoss lets the commit
                    // proceed even after state was saved.
                    if (!isFinishing()) {
                        getSupportFragmentManager().beginTransaction().replace(splashView.getImgContainer().getId(), splashFragment).commitAllowingStateLoss();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onAdClicked() {
        isClicked = true;
        commitData(41);
        // Clicks after 3000 ms finish now; earlier clicks only set isClicked and leave finishing
        // to onSplashClose or the delayed check.
        if (SystemClock.elapsedRealtime() - onCreateTimestamp > 3000) {
            EventProcessor.getInstance().removeListener(this);
            finish();
        }
    }

    @Override
    public void onAdShowError(int code, String msg) {
        // Recorded like a load error, so the next close event or the delayed check finishes the
        // activity.
        errorCode = code;
    }

    @Override
    public void onAdShowEnd() {
        EventProcessor.getInstance().removeListener(this);
        finish();
    }

    @Override
    public void onAdShowStart() {
        commitData(40);
        // Counts one show for dcloudId under "ks".
        AdSplashUtil.saveADShowCount(dcloudId, "ks");
    }

    @Override
    public void onSkippedAd() {
        EventProcessor.getInstance().removeListener(this);
        finish();
    }

    private void commitData(final int action) {
        ThreadPool.self().addThreadTask(new Runnable() {
            @Override
            public void run() {
                // Falls back to the stored app id when the intent gave none; the fallback is kept
                // in appid for later reports.
                if (PdrUtil.isEmpty(appid)){
                    appid= SP.getBundleData(ADHandler.AdTag, "appid");
                }
                String adId = SP.getBundleData(ADHandler.AdTag, "adid");
                // Category "75"; the numeric slot id is sent as text.
                TestUtil.PointTime.commitTid(KsSplashActivity.this, appid, "75", adId, action, KSADInitManager.getInstance().getAppKey(), adpid + "", dcloudId);
            }
        });
    }

    @Override
    public void execute(Object arg) {
        // Finishes when no ad loaded, an error was recorded, or the host closed after a click;
        // e.g. a loaded ad with no error and no click stays until the SDK callbacks end it.
        if (!isAdLoaded || errorCode != Integer.MAX_VALUE || (isSplashClosed && isClicked)) {
            EventProcessor.getInstance().removeListener(this);
            finish();
        }
    }
}
