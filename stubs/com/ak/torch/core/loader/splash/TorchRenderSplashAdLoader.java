// Stand-in for the 360 (torch) ad SDK: render splash loader that builds its splash view into the given container; a plain local replacement, not the SDK.
package com.ak.torch.core.loader.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.loader.TorchBaseAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

public class TorchRenderSplashAdLoader extends TorchBaseAdLoader<String> {
    private static final int COUNTDOWN_SECONDS = 5;

    private final Context mContext;
    private final TorchAdViewLoaderListener mViewListener;
    private ViewGroup mAdViewGroup;
    private TextView mSkipView;
    private int mSecondsLeft = COUNTDOWN_SECONDS;
    private boolean mShown;
    private boolean mClosed;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft > 0) {
                mSkipView.setText("Skip " + mSecondsLeft);
                mHandler.postDelayed(this, 1000);
            } else {
                close();
            }
        }
    };

    public TorchRenderSplashAdLoader(Context context, TorchAdSpace adSpace, String appKey, TorchAdViewLoaderListener listener) {
        super(adSpace, appKey, listener);
        mContext = context;
        mViewListener = listener;
    }

    public void setAdViewGroup(ViewGroup adViewGroup) {
        mAdViewGroup = adViewGroup;
    }

    /**
     * Adds a plain splash view to the container and reports success. Show comes when the view is
     * attached, then a 1 s countdown ends in onAdClose; a tap is onAdClick, "Skip" closes early.
     */
    @Override
    protected void load() {
        if (mAdViewGroup == null) {
            mViewListener.onAdLoadFailed(40002, "no ad view group set");
            return;
        }
        // The stub draws a plain local view here instead of the ad creative the SDK fetches from
        // its server.
        FrameLayout splash = new FrameLayout(mContext);
        splash.setBackgroundColor(Color.rgb(255, 152, 0));
        TextView title = new TextView(mContext);
        title.setText("360 splash ad " + mAdSpace.getAdSpaceId());
        title.setTextColor(Color.WHITE);
        splash.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mSkipView = new TextView(mContext);
        mSkipView.setText("Skip " + mSecondsLeft);
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setBackgroundColor(Color.DKGRAY);
        mSkipView.setPadding(20, 10, 20, 10);
        splash.addView(mSkipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        splash.setOnClickListener(v -> mViewListener.onAdClick());
        mSkipView.setOnClickListener(v -> close());
        splash.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mClosed) {
                    return;
                }
                if (!mShown) {
                    mShown = true;
                    mViewListener.onAdShow();
                }
                mHandler.removeCallbacks(mTick);
                mHandler.postDelayed(mTick, 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacks(mTick);
            }
        });
        mAdViewGroup.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewListener.onAdLoadSuccess(mAdSpace.getAdSpaceId());
    }

    private void close() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        mHandler.removeCallbacks(mTick);
        mViewListener.onAdClose();
    }
}
