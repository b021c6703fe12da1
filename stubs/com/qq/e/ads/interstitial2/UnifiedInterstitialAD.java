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
     */
    public void showFullScreenAD(Activity activity) {
        if (!loaded) {
            handler.post(() -> listener.onNoAD(new AdError(4014, "ad not loaded")));
            return;
        }
        loaded = false;
        final TextView view = new TextView(activity) {
            private boolean exposed;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!exposed) {
                    exposed = true;
                    handler.post(UnifiedInterstitialAD.this::play);
                }
            }
        };
        view.setText("Full-screen video ad for slot " + slotId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB2));
        view.setOnClickListener(v -> listener.onADClicked());
        adView = view;
        handler.post(listener::onADOpened);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void play() {
        listener.onADExposure();
        if (mediaListener != null) {
            mediaListener.onVideoInit();
            mediaListener.onVideoLoading();
            mediaListener.onVideoReady(PLAY_MS);
            mediaListener.onVideoStart();
        }
        handler.postDelayed(() -> {
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            handler.post(() -> {
                removeView();
                listener.onADClosed();
            });
        }, PLAY_MS);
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
