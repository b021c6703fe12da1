// Stand-in for the csj ad SDK: a splash ad; a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The splash view reports onAdShow once, when first attached to a window, and counts down
 * COUNTDOWN 1 s ticks while attached, then onAdTimeOver. Its skip view gives onAdSkip (and stops
 * the countdown); a click elsewhere on it gives onAdClicked.
 */
public class TTSplashAd {
    private static final int COUNTDOWN = 3;
    private static final long TICK_MS = 1000;
    private static final int INTERACTION_TYPE = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout splashView;
    private final TextView skipView;
    private AdInteractionListener listener;
    private boolean shown;
    private boolean over;
    private int secondsLeft = COUNTDOWN;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                skipView.setText("跳过 " + secondsLeft);
                handler.postDelayed(this, TICK_MS);
                return;
            }
            over = true;
            if (listener != null) {
                listener.onAdTimeOver();
            }
        }
    };

    TTSplashAd(Context context, String codeId) {
        splashView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                onAttached();
            }

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                handler.removeCallbacks(tick);
            }
        };
        AdStandIn.dress(splashView, "Splash ad " + codeId, 0xFFF57C00);
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE);
                }
            }
        });
        skipView = AdStandIn.corner(splashView, "跳过 " + secondsLeft);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (over) {
                    return;
                }
                over = true;
                handler.removeCallbacks(tick);
                if (listener != null) {
                    listener.onAdSkip();
                }
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    // The show is posted, so a listener set right after the view is attached still gets it.
    private void onAttached() {
        if (!shown) {
            shown = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow(splashView, INTERACTION_TYPE);
                    }
                }
            });
        }
        if (!over) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
