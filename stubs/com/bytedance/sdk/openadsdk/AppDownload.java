// Stand-in for the csj ad SDK: the app download behind a download ad; a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Only a download ad reports anything. A listener set is told the current state (onIdle before any
 * download); start() runs active, then finished after DOWNLOAD_MS, then installed after
 * INSTALL_MS; changeDownloadStatus() pauses an active download and resumes a paused one. All
 * callbacks are posted on the main looper.
 */
final class AppDownload implements DownloadStatusController {
    private static final long TOTAL_BYTES = 4L * 1024 * 1024;
    private static final long DOWNLOAD_MS = 1000;
    private static final long INSTALL_MS = 500;
    private static final int IDLE = 0;
    private static final int ACTIVE = 1;
    private static final int PAUSED = 2;
    private static final int FINISHED = 3;
    private static final int INSTALLED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final boolean downloadAd;
    private final String fileName;
    private final String appName;
    private TTAppDownloadListener listener;
    private int state = IDLE;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            moveTo(FINISHED);
            handler.postDelayed(install, INSTALL_MS);
        }
    };

    private final Runnable install = new Runnable() {
        @Override
        public void run() {
            moveTo(INSTALLED);
        }
    };

    AppDownload(boolean downloadAd, String fileName, String appName) {
        this.downloadAd = downloadAd;
        this.fileName = fileName;
        this.appName = appName;
    }

    void setListener(TTAppDownloadListener listener) {
        this.listener = listener;
        if (downloadAd) {
            post(state);
        }
    }

    void start() {
        if (downloadAd && state == IDLE) {
            moveTo(ACTIVE);
            handler.postDelayed(finish, DOWNLOAD_MS);
        }
    }

    @Override
    public void changeDownloadStatus() {
        if (state == ACTIVE) {
            handler.removeCallbacks(finish);
            moveTo(PAUSED);
        } else if (state == PAUSED) {
            moveTo(ACTIVE);
            handler.postDelayed(finish, DOWNLOAD_MS);
        }
    }

    void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void moveTo(int newState) {
        state = newState;
        post(newState);
    }

    // Each report is its own post and carries its state, so none is skipped or mixed up.
    private void post(final int reported) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TTAppDownloadListener l = listener;
                if (l == null) {
                    return;
                }
                switch (reported) {
                    case IDLE:
                        l.onIdle();
                        break;
                    case ACTIVE:
                        l.onDownloadActive(TOTAL_BYTES, TOTAL_BYTES / 2, fileName, appName);
                        break;
                    case PAUSED:
                        l.onDownloadPaused(TOTAL_BYTES, TOTAL_BYTES / 2, fileName, appName);
                        break;
                    case FINISHED:
                        l.onDownloadFinished(TOTAL_BYTES, fileName, appName);
                        break;
                    default:
                        l.onInstalled(fileName, appName);
                        break;
                }
            }
        });
    }
}
