// Stand-in for the ks ad SDK: template feed ad with a ready-made view; a plain local replacement, not the SDK.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class KsFeedAd {
    private final long posId;
    private final int index;
    private AdInteractionListener listener;
    private View feedView;
    private boolean shown;

    KsFeedAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The view is made once and returned again on later calls. Its height is 120, 160, 200 or 240 dp by index. */
    public View getFeedView(Context context) {
        if (feedView == null) {
            FrameLayout view = KsViews.label(new FrameLayout(context), KsViews.color(index), "ks feed ad " + posId + " #" + index);
            view.setMinimumHeight(KsViews.dp(context, 120 + 40 * (index % 4)));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            KsViews.corner(view, "\u00d7").setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDislikeClicked();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown && listener != null) {
                        shown = true;
                        listener.onAdShow();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            feedView = view;
        }
        return feedView;
    }
}
