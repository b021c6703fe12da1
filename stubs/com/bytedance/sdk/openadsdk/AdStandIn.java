// Stand-in for the csj ad SDK: shared bits (offline image URL, plain ad views); a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class AdStandIn {
    /** A 1x1 PNG as a data: URL, so images load without network. */
    static final String IMAGE_URL = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    static final long VIDEO_MS = 1500;

    private AdStandIn() {
    }

    /** Gives a stand-in view a plain background and a centred text naming the ad. */
    static void dress(FrameLayout view, String text, int color) {
        view.setBackgroundColor(color);
        TextView label = new TextView(view.getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** A small text view pinned to the top-right corner (skip or close). */
    static TextView corner(FrameLayout view, String text) {
        TextView corner = new TextView(view.getContext());
        corner.setText(text);
        corner.setTextColor(Color.WHITE);
        corner.setBackgroundColor(0x80000000);
        corner.setPadding(16, 8, 16, 8);
        view.addView(corner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return corner;
    }

    /**
     * Covers the activity with a video page naming the ad: show is posted, a page click is click,
     * and after VIDEO_MS the page goes and end runs; its "跳过" corner takes the page away early and
     * runs skip instead.
     */
    static void playVideo(Activity activity, String text, Runnable show, final Runnable click, final Runnable skip,
            final Runnable end) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final FrameLayout page = new FrameLayout(activity);
        dress(page, text, Color.BLACK);
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) page.getParent()).removeView(page);
                end.run();
            }
        };
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.run();
            }
        });
        corner(page, "跳过").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(finish);
                ((ViewGroup) page.getParent()).removeView(page);
                skip.run();
            }
        });
        activity.addContentView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        handler.post(show);
        handler.postDelayed(finish, VIDEO_MS);
    }
}
