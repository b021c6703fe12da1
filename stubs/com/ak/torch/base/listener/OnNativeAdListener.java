// Stand-in for the 360 (torch) ad SDK: show listener of a native root view; a plain local replacement, not the SDK.
package com.ak.torch.base.listener;

import android.view.View;

public interface OnNativeAdListener {
    void onAdShow(View adView);
}
