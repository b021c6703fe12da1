// Stand-in for the gdt ad SDK: reward video that loads and plays as a plain full-screen view; a plain local replacement, not the SDK.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Loads with no network request and, instead of playing a served video, lays a text view over the
 * activity window for a fixed three seconds, then always calls onReward, onVideoComplete and
 * onADClose; the real SDK fetches a served ad and rewards only after playback, so these timings
 * prove nothing about it.
 */
public class RewardVideoAD {
    private static final long PLAY_MS = 3000L;
    private static final long EXPIRE_MS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String slotId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String slotId, RewardVideoADListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.onError(new AdError(4001, "empty slot id"));
                return;
            }
            loaded = true;
            shown = false;
            expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MS;
            listener.onADLoad();
            handler.post(listener::onVideoCached);
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() time; 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /**
     * Shows a plain full-screen view: onADShow, onADExpose once attached, then after the play time
     * onReward, onVideoComplete and onADClose (the view is removed).
     */
    public void showAD() {
        if (!loaded || shown) {
            handler.post(() -> listener.onError(new AdError(4014, "ad not loaded or already shown")));
            return;
        }
        shown = true;
        handler.post(listener::onADShow);
        if (!(context instanceof Activity)) {
            handler.post(() -> play(null));
            return;
        }
        final TextView view = new TextView(context) {
            private boolean exposed;

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!exposed) {
                    exposed = true;
                    handler.post(() -> play(this));
                }
            }
        };
        view.setText("Reward video ad for slot " + slotId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xC8, 0xE6, 0xC9));
        view.setOnClickListener(v -> listener.onADClick());
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void play(final View view) {
        listener.onADExpose();
        handler.postDelayed(() -> {
            listener.onReward();
            listener.onVideoComplete();
            handler.post(() -> {
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                listener.onADClose();
            });
        }, PLAY_MS);
    }
}
