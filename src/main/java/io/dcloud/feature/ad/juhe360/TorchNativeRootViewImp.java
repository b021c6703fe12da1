/*
 * A Torch native root view whose bindAd and onAttachedToWindow have empty bodies, so calling
 * either runs none of the parent's code for it. The touch dispatch, show listener, detach,
 * temporary detach, visibility, ad show and touch point overrides call straight through to
 * TorchNativeRootView with the same arguments and return its results.
 */
package io.dcloud.feature.ad.juhe360;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ak.torch.base.listener.OnNativeAdListener;
import com.ak.torch.core.view.TorchNativeRootView;

/**
 * Skips the parent's attach handling. Every other override defers to TorchNativeRootView
 * unchanged.
 */
public class TorchNativeRootViewImp extends TorchNativeRootView {

    public TorchNativeRootViewImp(@NonNull Context context) {
        super(context);
    }

    public TorchNativeRootViewImp(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TorchNativeRootViewImp(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty body: binding through this view does nothing, unlike the pass-through overrides below.
     */
    @Override
    public void bindAd() {
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setShowListener(OnNativeAdListener showListener) {
        super.setShowListener(showListener);
    }

    @Override
    protected void onAttachedToWindow() {
        // 不调用父类实现
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onAdShow(View adView) {
        super.onAdShow(adView);
    }


    /**
     * Both touch point getters return whatever the parent recorded, since dispatchTouchEvent also
     * defers to it.
     */
    @Override
    public Point getPointDown() {
        return super.getPointDown();
    }

    @Override
    public Point getPointUp() {
        return super.getPointUp();
    }
}
