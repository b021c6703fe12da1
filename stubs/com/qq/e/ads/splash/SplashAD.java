// Stand-in for the gdt ad SDK: splash ad that fetches, shows a plain view and counts down; a plain local replacement, not the SDK.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_MS = 3000L;
    private static final long TICK_MS = 1000L;
    private static final long EXPIRE_MS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String slotId;
    private final SplashADListener listener;

    public SplashAD(Context context, String slotId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        handler.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.onNoAD(new AdError(4001, "empty slot id"));
            } else {
                listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MS);
            }
        });
    }

    /**
     * Adds a plain splash view: onADPresent, onADExposure once the view is attached, onADTick each
     * second, then onADDismissed; stops counting once the view has been removed. An activity that
     * is finishing cannot show it: onNoAD with the unknown-error code 6000.
     */
    public void showAd(ViewGroup container) {
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            handler.post(() -> listener.onNoAD(new AdError(6000, "activity is finishing")));
            return;
        }
        final TextView view = new TextView(container.getContext()) {
            private boolean exposed;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!exposed) {
                    exposed = true;
                    handler.post(listener::onADExposure);
                }
            }
        };
        view.setText("Splash ad for slot " + slotId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xBB, 0xDE, 0xFB));
        view.setOnClickListener(v -> listener.onADClicked());
        handler.post(listener::onADPresent);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> countDown(view, SHOW_MS));
    }

    private void countDown(final View view, final long left) {
        if (view.getParent() == null) {
            return;
        }
        if (left <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(left);
        handler.postDelayed(() -> countDown(view, left - TICK_MS), TICK_MS);
    }
}
