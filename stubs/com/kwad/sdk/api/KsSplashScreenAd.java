// Stand-in for the ks ad SDK: splash ad shown as a fragment with a plain view and a countdown; a plain local replacement, not the SDK.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KsSplashScreenAd {
    static final int COUNTDOWN_TICKS = 5;
    static final long TICK_MS = 1000;

    private final long posId;

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    public Fragment getFragment(SplashScreenAdInteractionListener listener) {
        SplashFragment fragment = new SplashFragment();
        fragment.posId = posId;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Its view fires onAdShowStart when attached, then counts COUNTDOWN_TICKS ticks of TICK_MS and
     * fires onAdShowEnd; the corner skip view fires onSkippedAd instead, a click on the view
     * onAdClicked. A fragment recreated by the system has no listener and only shows the view.
     */
    public static class SplashFragment extends Fragment {
        private long posId;
        private SplashScreenAdInteractionListener listener;
        private int ticksLeft = COUNTDOWN_TICKS;
        private boolean started;
        private boolean done;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout view = KsViews.label(new FrameLayout(inflater.getContext()), Color.rgb(0xE0, 0x4B, 0x3A), "ks splash ad " + posId);
            final TextView skip = KsViews.corner(view, "Skip " + ticksLeft);
            if (listener == null) {
                return view;
            }
            final Runnable tick = new Runnable() {
                @Override
                public void run() {
                    ticksLeft--;
                    if (ticksLeft > 0) {
                        skip.setText("Skip " + ticksLeft);
                        KsViews.MAIN.postDelayed(this, TICK_MS);
                    } else {
                        done = true;
                        listener.onAdShowEnd();
                    }
                }
            };
            view.setOnClickListener(v -> listener.onAdClicked());
            skip.setOnClickListener(v -> {
                if (!done) {
                    done = true;
                    KsViews.MAIN.removeCallbacks(tick);
                    listener.onSkippedAd();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!started) {
                        started = true;
                        listener.onAdShowStart();
                    }
                    if (!done) {
                        KsViews.MAIN.postDelayed(tick, TICK_MS);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    KsViews.MAIN.removeCallbacks(tick);
                }
            });
            return view;
        }
    }
}
