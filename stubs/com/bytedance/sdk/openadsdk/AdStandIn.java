// Stand-in for the csj ad SDK: shared bits (offline image URL, plain ad views); a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

import android.graphics.Color;
import android.view.Gravity;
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
}
