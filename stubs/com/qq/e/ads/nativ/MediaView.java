// Stand-in for the gdt ad SDK: video view of a native unified ad, playing a plain placeholder; a plain local replacement, not the SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Once a video ad is bound, the video starts when the view is shown (attached and visible, and its
 * window not reported hidden) and completes after PLAY_MS of being shown; hiding it (GONE or
 * INVISIBLE, a hidden window, or detaching) pauses, showing it again resumes.
 */
public class MediaView extends FrameLayout {
    private static final int PLAY_MS = 3000;

    private static final int READY = 1;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;
    private static final int DONE = 4;

    private NativeADMediaListener listener;
    private int state;
    private long remainingMs;
    private long playedFrom;
    private boolean windowHidden;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable complete = () -> {
        state = DONE;
        listener.onVideoCompleted();
    };

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void bind(NativeADMediaListener listener, String text) {
        handler.removeCallbacks(complete);
        this.listener = listener;
        state = READY;
        removeAllViews();
        TextView video = new TextView(getContext());
        video.setText(text);
        video.setGravity(Gravity.CENTER);
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        handler.post(() -> update(isShownNow()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update(isShownNow());
    }

    @Override
    protected void onDetachedFromWindow() {
        update(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        update(isShownNow());
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowHidden = visibility != VISIBLE;
        update(isShownNow());
    }

    private boolean isShownNow() {
        return isAttachedToWindow() && isShown() && !windowHidden;
    }

    private void update(boolean shown) {
        if (listener == null) {
            return;
        }
        if (shown && state == READY) {
            state = PLAYING;
            listener.onVideoInit();
            listener.onVideoLoading();
            listener.onVideoReady();
            listener.onVideoLoaded(PLAY_MS);
            listener.onVideoStart();
            remainingMs = PLAY_MS;
            playedFrom = SystemClock.uptimeMillis();
            handler.postDelayed(complete, remainingMs);
        } else if (shown && state == PAUSED) {
            state = PLAYING;
            listener.onVideoResume();
            playedFrom = SystemClock.uptimeMillis();
            handler.postDelayed(complete, remainingMs);
        } else if (!shown && state == PLAYING) {
            state = PAUSED;
            handler.removeCallbacks(complete);
            remainingMs = Math.max(0, remainingMs - (SystemClock.uptimeMillis() - playedFrom));
            listener.onVideoPause();
        }
    }
}
