// Stand-in for the 360 (torch) ad SDK: video container that "plays" a semi-native video ad; a plain local replacement, not the SDK.
package com.ak.torch.core.view;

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

import com.ak.torch.comm.semi.ApiSemiNativeActAdapter;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.loader.TorchVideoOption;

/**
 * A bound video starts once the view is attached and shown (or on a tap without auto play), pauses
 * when the view or its window is hidden or it is detached, continues when shown again and
 * completes after 3 s of play.
 */
public class TorchNativeMediaView extends FrameLayout {
    /**
     * Every video lasts this fixed 3 s in the stub; the SDK plays the ad's actual video, whose
     * length comes from the file.
     */
    private static final long VIDEO_MS = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ApiSemiNativeActAdapter mAd;
    private TorchVideoListener<ApiSemiNativeActAdapter> mListener;
    private boolean mAutoPlay;
    private boolean mStarted;
    private boolean mPlaying;
    private boolean mEnded;
    private boolean mAttached;
    private boolean mWindowVisible = true;
    private long mLeftMs;
    private long mEndAt;

    private final Runnable mEnd = () -> {
        mPlaying = false;
        mEnded = true;
        if (mListener != null) {
            mListener.onVideoCompleted(mAd);
        }
    };

    public TorchNativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playVideo(ApiSemiNativeActAdapter ad, TorchVideoOption option, TorchVideoListener<ApiSemiNativeActAdapter> listener) {
        mHandler.removeCallbacks(mEnd);
        mAd = ad;
        mListener = listener;
        mAutoPlay = option == null || option.isAutoPlay();
        mStarted = false;
        mPlaying = false;
        mEnded = false;
        mLeftMs = VIDEO_MS;
        removeAllViews();
        setBackgroundColor(Color.rgb(33, 33, 33));
        TextView text = new TextView(getContext());
        text.setText("▶ " + ad.getTitle() + (option == null ? "" : "\n" + option.getLabelText()));
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            mAutoPlay = true;
            update();
        });
        if (mListener != null) {
            mListener.onVideoLoad(ad);
        }
        update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        mWindowVisible = true;
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        update();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mWindowVisible = visibility == VISIBLE;
        update();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        update();
    }

    private void update() {
        if (mAd == null || mEnded) {
            return;
        }
        boolean shown = mAttached && mWindowVisible && isShown();
        if (shown && !mPlaying && (mStarted || mAutoPlay)) {
            mPlaying = true;
            mEndAt = SystemClock.uptimeMillis() + mLeftMs;
            mHandler.postDelayed(mEnd, mLeftMs);
            if (mListener != null) {
                if (mStarted) {
                    mListener.onVideoContinue(mAd);
                } else {
                    mListener.onVideoStart(mAd);
                }
            }
            mStarted = true;
        } else if (!shown && mPlaying) {
            mPlaying = false;
            mHandler.removeCallbacks(mEnd);
            mLeftMs = Math.max(0, mEndAt - SystemClock.uptimeMillis());
            if (mListener != null) {
                mListener.onVideoPaused(mAd);
            }
        }
    }
}
