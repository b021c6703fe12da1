// Stand-in for the gdt ad SDK: one native unified ad made from the slot id and its index; a plain local replacement, not the SDK.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ad i has pattern type i % 4 + 1 (1 large image, 2 video, 3 three images, 4 small image) and is
 * an app ad when i is odd. A click on an app ad that is not downloaded runs a download: status 4
 * with progress 0, 25, 50, 75 every DOWNLOAD_STEP_MS, then status 8 at 100.
 */
public class NativeUnifiedADData {
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private static final long DOWNLOAD_STEP_MS = 300L;
    private static final int STATUS_NOT_DOWNLOADED = 0;
    private static final int STATUS_DOWNLOADING = 4;
    private static final int STATUS_DOWNLOADED = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String slotId;
    private final int index;
    private NativeADEventListener eventListener;
    private boolean exposed;
    private int appStatus = STATUS_NOT_DOWNLOADED;
    private int progress;

    NativeUnifiedADData(String slotId, int index) {
        this.slotId = slotId;
        this.index = index;
    }

    public int getAdPatternType() {
        return index % 4 + 1;
    }

    public boolean isAppAd() {
        return index % 2 == 1;
    }

    public String getTitle() {
        return "Ad " + index + " for slot " + slotId;
    }

    public String getDesc() {
        return "Description of ad " + index + " for slot " + slotId;
    }

    public String getCTAText() {
        return isAppAd() ? "Download" : "View";
    }

    public String getImgUrl() {
        return PNG;
    }

    public String getIconUrl() {
        return PNG;
    }

    public List<String> getImgList() {
        return getAdPatternType() == 3 ? Arrays.asList(PNG, PNG, PNG) : new ArrayList<String>();
    }

    public int getPictureWidth() {
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setNativeAdEventListener(NativeADEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews) {
        bindAdToView(context, container, params, clickViews, null);
    }

    /**
     * onADExposed fires once per ad, posted when a bound container is attached to a window; a click on
     * any of the click views fires onADClicked. The logo params are not used.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews, List<View> customClickViews) {
        setClicks(clickViews);
        setClicks(customClickViews);
        if (exposed) {
            return;
        }
        if (container.isAttachedToWindow()) {
            handler.post(this::expose);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    handler.post(NativeUnifiedADData.this::expose);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    /** Only video ads (pattern type 2) play in the media view. */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        if (getAdPatternType() == 2) {
            mediaView.bind(listener, "Video of " + getTitle());
        }
    }

    private void setClicks(List<View> views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(v -> click());
            }
        }
    }

    private void expose() {
        if (exposed) {
            return;
        }
        exposed = true;
        if (eventListener != null) {
            eventListener.onADExposed();
        }
    }

    private void click() {
        if (eventListener != null) {
            eventListener.onADClicked();
        }
        if (isAppAd() && appStatus == STATUS_NOT_DOWNLOADED) {
            appStatus = STATUS_DOWNLOADING;
            progress = 0;
            handler.post(this::downloadStep);
        }
    }

    private void downloadStep() {
        if (progress >= 100) {
            appStatus = STATUS_DOWNLOADED;
        }
        if (eventListener != null) {
            eventListener.onADStatusChanged();
        }
        if (appStatus == STATUS_DOWNLOADING) {
            handler.postDelayed(() -> {
                progress += 25;
                downloadStep();
            }, DOWNLOAD_STEP_MS);
        }
    }
}
