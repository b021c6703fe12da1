// Stand-in for the 360 (torch) ad SDK: root view a semi-native ad is bound to; a plain local replacement, not the SDK.
package com.ak.torch.core.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ak.torch.base.listener.OnNativeAdListener;

public class TorchNativeRootView extends FrameLayout {
    private OnNativeAdListener mShowListener;
    private Point mPointDown;
    private Point mPointUp;

    public TorchNativeRootView(Context context) {
        super(context);
    }

    public TorchNativeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TorchNativeRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Hook for subclasses; the stand-in's ad reports show through an attach listener instead. */
    public void bindAd() {
    }

    public void setShowListener(OnNativeAdListener showListener) {
        mShowListener = showListener;
    }

    /** Passes the show on to the listener the bound ad set. */
    public void onAdShow(View adView) {
        if (mShowListener != null) {
            mShowListener.onAdShow(adView);
        }
    }

    /** Records the down and up points of a touch. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mPointDown = new Point((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            mPointUp = new Point((int) ev.getX(), (int) ev.getY());
        }
        return super.dispatchTouchEvent(ev);
    }

    public Point getPointDown() {
        return mPointDown;
    }

    public Point getPointUp() {
        return mPointUp;
    }
}
