// Stand-in for the ks ad SDK: shared helpers that build the plain views its ads show; a plain local replacement, not the SDK.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class KsViews {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    static final long VIDEO_MS = 2000;
    private static final int[] COLORS = {0xFF3F51B5, 0xFF009688, 0xFFFF9800, 0xFF9C27B0};

    private KsViews() {
    }

    static int color(int index) {
        return COLORS[index % COLORS.length];
    }

    static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Fills box with a centred white label. */
    static <T extends FrameLayout> T label(T box, int color, String text) {
        box.setBackgroundColor(color);
        TextView title = new TextView(box.getContext());
        title.setTextColor(Color.WHITE);
        title.setText(text);
        box.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return box;
    }

    /** Adds a small text view in the top-right corner of box and returns it. */
    static TextView corner(FrameLayout box, String text) {
        TextView view = new TextView(box.getContext());
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x66000000);
        int pad = dp(box.getContext(), 6);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        box.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    /**
     * Covers the activity with a video page: start runs when the page is attached, click on a page
     * click, and after VIDEO_MS end runs, the page goes and dismiss runs. With a skip runnable, a
     * corner "Skip" removes the page early and runs skip then dismiss, without end.
     */
    static void showVideoPage(Activity activity, String text, final Runnable start, final Runnable click, final Runnable skip, final Runnable end, final Runnable dismiss) {
        final FrameLayout page = label(new FrameLayout(activity), Color.BLACK, text);
        final Runnable finish = () -> {
            end.run();
            remove(page);
            dismiss.run();
        };
        page.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean started;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!started) {
                    started = true;
                    start.run();
                    MAIN.postDelayed(finish, VIDEO_MS);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                MAIN.removeCallbacks(finish);
            }
        });
        page.setOnClickListener(v -> click.run());
        if (skip != null) {
            corner(page, "Skip").setOnClickListener(v -> {
                MAIN.removeCallbacks(finish);
                remove(page);
                skip.run();
                dismiss.run();
            });
        }
        activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
