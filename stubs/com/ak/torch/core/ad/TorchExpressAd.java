// Stand-in for the 360 (torch) ad SDK: express (template) ad rendered as a plain view; a plain local replacement, not the SDK.
package com.ak.torch.core.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchExpressInteractionListener;

public class TorchExpressAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mAdSpaceId;
    private final int mIndex;
    private final ExpressAdSize mSize;
    private TorchExpressInteractionListener<TorchExpressAd> mListener;
    private View mAdView;
    private boolean mShown;
    private boolean mDestroyed;

    public TorchExpressAd(Context context, String adSpaceId, int index, ExpressAdSize size) {
        mContext = context;
        mAdSpaceId = adSpaceId;
        mIndex = index;
        mSize = size;
    }

    public void setAdInteractionListener(TorchExpressInteractionListener<TorchExpressAd> listener) {
        mListener = listener;
    }

    /** Null until render() has succeeded. */
    public View getAdView() {
        return mAdView;
    }

    /**
     * Posts onAdRenderSuccess with a FrameLayout holding a text block sized from ExpressAdSize (an
     * automatic height is 9/16 of the width for even ads, 5/16 for odd ones) and a small close
     * view. Show is posted once the view is attached; a tap is onAdClick, the close view onAdClose.
     */
    public void render() {
        mHandler.post(() -> {
            if (mDestroyed || mListener == null) {
                return;
            }
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int widthDp = mSize.getWidth() > 0 ? mSize.getWidth() : (int) (dm.widthPixels / dm.density);
            int heightDp = mSize.getHeight() > 0 ? mSize.getHeight() : widthDp * (mIndex % 2 == 0 ? 9 : 5) / 16;

            FrameLayout root = new FrameLayout(mContext);
            root.setBackgroundColor(mIndex % 2 == 0 ? Color.rgb(0, 150, 136) : Color.rgb(121, 85, 72));
            TextView text = new TextView(mContext);
            text.setText("360 express ad " + mAdSpaceId + " #" + mIndex);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            root.addView(text, new FrameLayout.LayoutParams((int) (widthDp * dm.density), (int) (heightDp * dm.density)));
            TextView close = new TextView(mContext);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setPadding(16, 4, 16, 4);
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

            root.setOnClickListener(v -> mListener.onAdClick(this));
            close.setOnClickListener(v -> mListener.onAdClose(this));
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Posted so the listener sees the view after its first layout pass.
                    mHandler.post(() -> {
                        if (!mShown && !mDestroyed && v.isAttachedToWindow()) {
                            mShown = true;
                            mListener.onAdShow(TorchExpressAd.this);
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            mAdView = root;
            mListener.onAdRenderSuccess(this, root);
        });
    }

    /** Stops pending render/show callbacks. */
    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
