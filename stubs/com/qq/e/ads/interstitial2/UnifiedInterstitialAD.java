// Stand-in for the gdt ad SDK: full-screen video ad shown as a plain full-screen view; a plain local replacement, not the SDK.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private static final long PLAY_MS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String slotId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean loaded;
    private View adView;

    public UnifiedInterstitialAD(Activity activity, String slotId, UnifiedInterstitialADListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    /** Accepted; the stand-in plays every video the same way. */
    public void setVideoPlayPolicy(int policy) {
    }

    /** Accepted; the stand-in plays every video the same way. */
    public void setVideoOption(VideoOption option) {
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadFullScreenAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.onNoAD(new AdError(4001, "empty slot id"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            handler.post(listener::onVideoCached);
        });
    }

    /**
     * Adds a plain full-screen view: onADOpened, then once attached onADExposure and the video
     * start callbacks; after the play time onVideoComplete, then the view is removed and onADClosed.
     * Its close view ends it early (onADClosed without onVideoComplete); in an activity that is
     * finishing by then the video fails with onVideoError.
     */
    public void showFullScreenAD(final Activity activity) {
        if (!loaded) {
            handler.post(() -> listener.onNoAD(new AdError(4014, "ad not loaded")));
            return;
        }
        loaded = false;
        final FrameLayout view = new FrameLayout(activity) {
            private boolean exposed;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!exposed) {
                    exposed = true;
                    handler.post(() -> play(activity));
                }
            }
        };
        TextView content = new TextView(activity);
        content.setText("Full-screen video ad for slot " + slotId);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB2));
        content.setOnClickListener(v -> listener.onADClicked());
        view.addView(content);
        TextView close = new TextView(activity);
        close.setText("\u00D7");
        close.setOnClickListener(v -> close());
        view.addView(close, new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.END));
        adView = view;
        handler.post(listener::onADOpened);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private final Runnable complete = () -> {
        if (mediaListener != null) {
            mediaListener.onVideoComplete();
        }
        handler.post(this::close);
    };

    private void play(Activity activity) {
        listener.onADExposure();
        if (mediaListener != null) {
            mediaListener.onVideoInit();
            mediaListener.onVideoLoading();
            if (activity.isFinishing()) {
                mediaListener.onVideoError(new AdError(5003, "video play error"));
                removeView();
                return;
            }
            mediaListener.onVideoReady(PLAY_MS);
            mediaListener.onVideoStart();
        }
        handler.postDelayed(complete, PLAY_MS);
    }

    private void close() {
        handler.removeCallbacks(complete);
        if (adView != null) {
            removeView();
            listener.onADClosed();
        }
    }

    private void removeView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    /** Drops pending callbacks and removes the view if it is still shown. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeView();
        loaded = false;
    }
}
