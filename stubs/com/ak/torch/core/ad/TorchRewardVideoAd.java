// Stand-in for the 360 (torch) ad SDK: reward video ad shown as a plain full-screen view; a plain local replacement, not the SDK.
package com.ak.torch.core.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.base.listener.TorchAdRewardListener;

public class TorchRewardVideoAd {
    private static final long VIDEO_MS = 3000;
    private static final long CLOSE_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final String mAdSpaceId;
    private TorchAdRewardListener mListener;
    private boolean mShown;

    public TorchRewardVideoAd(Activity activity, String adSpaceId) {
        mActivity = activity;
        mAdSpaceId = adSpaceId;
    }

    public void setRewardAdListener(TorchAdRewardListener listener) {
        mListener = listener;
    }

    /** Ready until it has been shown once. */
    public boolean isReady() {
        return !mShown;
    }

    /**
     * Covers the activity content with a plain view. Once attached: onAdShow, after 3 s onReward
     * and onVideoComplete, 1 s later the view is removed and onAdClose fires. A tap is onAdClick;
     * the close view ("×") ends it at once with onAdClose.
     */
    public void show() {
        if (mShown) {
            return;
        }
        mShown = true;
        final ViewGroup content = mActivity.findViewById(android.R.id.content);
        final TextView adView = new TextView(mActivity);
        adView.setText("360 reward video ad " + mAdSpaceId);
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(63, 81, 181));
        adView.setOnClickListener(v -> mListener.onAdClick());
        final TextView close = new TextView(mActivity);
        close.setText("×");
        close.setOnClickListener(v -> {
            mHandler.removeCallbacksAndMessages(null);
            content.removeView(adView);
            content.removeView(close);
            mListener.onAdClose();
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                adView.removeOnAttachStateChangeListener(this);
                mHandler.post(() -> {
                    mListener.onAdShow();
                    mHandler.postDelayed(() -> {
                        mListener.onReward();
                        mListener.onVideoComplete();
                        mHandler.postDelayed(() -> {
                            content.removeView(adView);
                            content.removeView(close);
                            mListener.onAdClose();
                        }, CLOSE_MS);
                    }, VIDEO_MS);
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        content.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
