// Stand-in for the ks ad SDK: entry point that keeps the app id and hands out the load manager; a plain local replacement, not the SDK.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    private static String appId;

    private KsAdSDK() {
    }

    public static boolean init(Context context, SdkConfig config) {
        appId = config.appId;
        return appId != null && !appId.isEmpty();
    }

    public static String getAppId() {
        return appId;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
