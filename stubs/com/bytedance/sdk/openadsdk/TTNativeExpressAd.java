// Stand-in for the csj ad SDK: a template (express) ad, also used for draw ads; a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The express view reports onAdShow once, when first attached to a window; a draw ad then plays
 * its video (load, start, complete after VIDEO_MS), pausing while the view is not VISIBLE.
 * Ad i has interaction type 2 + i % 4 (4 downloads an app, started by a click).
 */
public class TTNativeExpressAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private final int interactionType;
    private final boolean draw;
    private final AppDownload download;
    private final FrameLayout expressView;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View closeView;
    private boolean shown;
    private boolean playing;
    private boolean paused;

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            playing = false;
            if (videoListener != null) {
                videoListener.onVideoAdComplete();
            }
        }
    };

    TTNativeExpressAd(Context context, AdSlot slot, int index, boolean draw) {
        this.slot = slot;
        this.interactionType = 2 + index % 4;
        this.draw = draw;
        String name = (draw ? "Draw ad " : "Express ad ") + slot.codeId + " #" + index;
        this.download = new AppDownload(interactionType == 4, "ad_" + slot.codeId + "_" + index + ".apk", name);
        expressView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                onShown();
            }

            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                onVisibility(visibility);
            }
        };
        AdStandIn.dress(expressView, name, draw ? 0xFF6A1B9A : 0xFF1E88E5);
        expressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(v, interactionType);
                }
                download.start();
            }
        });
    }

    public View getExpressAdView() {
        return expressView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.setListener(listener);
    }

    /** Posts onRenderSuccess with the slot's express size in dp (height 0 or less: width * 9 / 16). */
    public void render() {
        // Unlike the SDK, whose render can fail and reports the rendered template's size, this
        // stub always posts onRenderSuccess with the slot's size and never calls onRenderFail.
        handler.post(new Runnable() {
            @Override
            public void run() {
                float width = slot.expressWidthDp;
                float height = slot.expressHeightDp > 0 ? slot.expressHeightDp : width * 9 / 16;
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess(expressView, width, height);
                }
            }
        });
    }

    /** Adds a small close view to the express view; its click is "不感兴趣". */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        // The SDK shows its own dislike dialog with reasons to pick from; this stub only adds a ×
        // corner view whose click reports position 0 and "不感兴趣" straight away.
        dislikeCallback = callback;
        if (closeView == null) {
            closeView = AdStandIn.corner(expressView, "×");
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0, "不感兴趣");
                    }
                }
            });
        }
    }

    public void destroy() {
        interactionListener = null;
        videoListener = null;
        dislikeCallback = null;
        playing = false;
        download.release();
        handler.removeCallbacksAndMessages(null);
    }

    private void onShown() {
        if (shown) {
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(expressView, interactionType);
                }
                // No video is played here: a timer of AdStandIn.VIDEO_MS stands in for it, and
                // onVideoError, onProgressUpdate and onClickRetry are never called, unlike the
                // SDK, which can report errors and progress.
                if (draw) {
                    playing = true;
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                        videoListener.onVideoAdStartPlay();
                    }
                    handler.postDelayed(complete, AdStandIn.VIDEO_MS);
                }
            }
        });
    }

    private void onVisibility(int visibility) {
        if (!playing) {
            return;
        }
        if (visibility != View.VISIBLE && !paused) {
            paused = true;
            handler.removeCallbacks(complete);
            if (videoListener != null) {
                videoListener.onVideoAdPaused();
            }
        } else if (visibility == View.VISIBLE && paused) {
            paused = false;
            if (videoListener != null) {
                videoListener.onVideoAdContinuePlay();
            }
            handler.postDelayed(complete, AdStandIn.VIDEO_MS);
        }
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
