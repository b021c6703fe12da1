// Stand-in for the csj ad SDK: ad manager; a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    // The stand-in needs no permission.
    public void requestPermissionIfNecessary(Context context) {
    }
}
