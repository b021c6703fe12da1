// Stand-in for the gdt ad SDK: express (self-rendering) ad loader; a plain local replacement, not the SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final ADSize size;
    private final String slotId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String slotId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.slotId = slotId;
        this.listener = listener;
    }

    /** Accepted; the stand-in serves the same ads whatever the option. */
    public void setMinVideoDuration(int seconds) {
    }

    /** Accepted; the stand-in serves the same ads whatever the option. */
    public void setVideoPlayPolicy(int policy) {
    }

    /** Answers with count views; ad i has pattern type i % 4 + 1. */
    public void loadAD(final int count) {
        handler.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.onNoAD(new AdError(4001, "empty slot id"));
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                views.add(new NativeExpressADView(context, size, slotId, i, listener));
            }
            listener.onADLoaded(views);
        });
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError adError);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
