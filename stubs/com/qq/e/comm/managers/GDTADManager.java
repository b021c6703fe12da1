// Stand-in for the gdt ad SDK: SDK init manager keeping the app id; a plain local replacement, not the SDK.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.managers.status.APPStatus;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private APPStatus appStatus = new APPStatus(null);

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the app id; an empty id is refused. */
    public boolean initWith(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        appStatus = new APPStatus(appId);
        return true;
    }

    public APPStatus getAppStatus() {
        return appStatus;
    }
}
