// Stand-in for the gdt ad SDK: express ad view that renders a plain coloured block; a plain local replacement, not the SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.pi.AdData;

/**
 * A plain clickable block stands in for the express ad view here. A click on the view, a tap on
 * its close mark and the first attach to a window each go straight to the loader's listener. The
 * SDK instead renders an ad template fetched from the network.
 */
public class NativeExpressADView extends FrameLayout {
    private static final int CLOSE_DP = 24;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData boundData;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize size, final String slotId, final int index,
                        NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
        this.boundData = new AdData() {
            @Override
            public String getTitle() {
                return "Express ad " + index + " for slot " + slotId;
            }

            @Override
            public String getDesc() {
                return "Description of express ad " + index + " for slot " + slotId;
            }

            @Override
            public int getAdPatternType() {
                return index % 4 + 1;
            }
        };
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public AdData getBoundData() {
        return boundData;
    }

    /**
     * Replaces the content with a plain block sized from the ADSize (width dp, or the screen width
     * when not positive; height dp, or width * 9 / 16 when auto) holding the title and a small
     * close view, then posts onRenderSuccess.
     */
    public void render() {
        removeAllViews();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthDp = size.width > 0 ? size.width : (int) (metrics.widthPixels / metrics.density);
        int heightDp = size.height > 0 ? size.height : widthDp * 9 / 16;
        FrameLayout content = new FrameLayout(getContext());
        content.setBackgroundColor(Color.rgb(0xFF, 0xCC, 0x80));
        TextView title = new TextView(getContext());
        title.setText(boundData.getTitle());
        title.setGravity(Gravity.CENTER);
        content.addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(getContext());
        close.setText("\u00D7");
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> listener.onADClosed(this));
        int closePx = (int) (CLOSE_DP * metrics.density);
        content.addView(close, new LayoutParams(closePx, closePx, Gravity.TOP | Gravity.END));
        addView(content, new LayoutParams((int) (widthDp * metrics.density), (int) (heightDp * metrics.density)));
        handler.post(() -> listener.onRenderSuccess(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed) {
            exposed = true;
            handler.post(() -> listener.onADExposure(this));
        }
    }
}
