// Stand-in for the 360 (torch) ad SDK: native splash ad type (the project never receives one); a plain local replacement, not the SDK.
package com.ak.torch.core.ad;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public interface TorchNativeSplashAd {
    boolean hasVideo();

    void onAdClick(Activity activity, View view, Point down, Point up);
}
