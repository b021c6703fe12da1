// Stand-in for the csj ad SDK: pause/resume control of an app download; a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

public interface DownloadStatusController {
    void changeDownloadStatus();
}
