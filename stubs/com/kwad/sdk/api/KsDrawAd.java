// Stand-in for the ks ad SDK: draw (full-screen video feed) ad with a ready-made view; a plain local replacement, not the SDK.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class KsDrawAd {
    private final long posId;
    private final int index;
    private AdInteractionListener listener;
    private View drawView;
    private boolean started;
    private boolean paused;
    private boolean ended;

    /**
     * This stub plays no video: a KsViews.VIDEO_MS timer stands in for playback, and
     * onVideoPlayError is never called, unlike the SDK, whose real player can fail.
     */
    private final Runnable end = () -> {
        ended = true;
        if (listener != null) {
            listener.onVideoPlayEnd();
        }
    };

    KsDrawAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayError();

        void onVideoPlayResume();

        void onVideoPlayPause();

        void onVideoPlayEnd();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The view is made once. Attached: onAdShow and onVideoPlayStart, onVideoPlayEnd after
     * KsViews.VIDEO_MS of shown play. Hidden (itself or an ancestor not VISIBLE) while playing:
     * onVideoPlayPause; shown again: onVideoPlayResume. A click: onAdClicked.
     */
    public View getDrawView(Context context) {
        if (drawView == null) {
            FrameLayout view = KsViews.label(new FrameLayout(context) {
                @Override
                protected void onVisibilityChanged(View changedView, int visibility) {
                    super.onVisibilityChanged(changedView, visibility);
                    if (!started || ended || listener == null) {
                        return;
                    }
                    if (visibility != View.VISIBLE && !paused) {
                        paused = true;
                        KsViews.MAIN.removeCallbacks(end);
                        listener.onVideoPlayPause();
                    } else if (visibility == View.VISIBLE && paused && isShown()) {
                        paused = false;
                        listener.onVideoPlayResume();
                        KsViews.MAIN.postDelayed(end, KsViews.VIDEO_MS);
                    }
                }
            }, KsViews.color(index), "ks draw ad " + posId + " #" + index);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (!started) {
                        started = true;
                        listener.onAdShow();
                        listener.onVideoPlayStart();
                    }
                    if (!ended && !paused) {
                        KsViews.MAIN.postDelayed(end, KsViews.VIDEO_MS);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    KsViews.MAIN.removeCallbacks(end);
                }
            });
            drawView = view;
        }
        return drawView;
    }
}
