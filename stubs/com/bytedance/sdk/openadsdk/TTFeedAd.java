// Stand-in for the csj ad SDK: a feed ad; a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTFeedAd extends TTNativeAd {
    private final Context context;
    private View adView;

    TTFeedAd(Context context, String codeId, int index) {
        super(codeId, index);
        this.context = context;
    }

    /** The video view of a video ad (mode 5), one per ad; null for the other modes. */
    public View getAdView() {
        if (getImageMode() != 5) {
            return null;
        }
        if (adView == null) {
            FrameLayout video = new FrameLayout(context);
            AdStandIn.dress(video, "Video ad " + codeId + " #" + index, 0xFF37474F);
            adView = video;
        }
        return adView;
    }
}
