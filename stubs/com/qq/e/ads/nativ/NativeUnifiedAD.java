// Stand-in for the gdt ad SDK: native unified (self-drawn) ad loader; a plain local replacement, not the SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String slotId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String slotId, NativeADUnifiedListener listener) {
        this.slotId = slotId;
        this.listener = listener;
    }

    /** Accepted; the stand-in serves the same ads whatever the option. */
    public void setMinVideoDuration(int seconds) {
    }

    /** Accepted; the stand-in serves the same ads whatever the option. */
    public void setVideoPlayPolicy(int policy) {
    }

    /** Accepted; the stand-in serves the same ads whatever the option. */
    public void setVideoADContainerRender(int render) {
    }

    /** Answers with count ads made from the slot id and the index. */
    public void loadData(final int count) {
        handler.post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                listener.onNoAD(new AdError(4001, "empty slot id"));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(slotId, i));
            }
            listener.onADLoaded(ads);
        });
    }
}
