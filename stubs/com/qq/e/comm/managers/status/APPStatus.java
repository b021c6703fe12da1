// Stand-in for the gdt ad SDK: app status holding the app id given at init; a plain local replacement, not the SDK.
package com.qq.e.comm.managers.status;

public class APPStatus {
    private final String appId;

    public APPStatus(String appId) {
        this.appId = appId;
    }

    public String getAPPID() {
        return appId;
    }
}
