// Stand-in for the csj ad SDK: a self-rendered (native) ad; a plain local replacement, not the SDK.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad i of a load has image mode and interaction type 2 + i % 4 (mode 2 small, 3 large, 4 three
 * images, 5 video; type 4 downloads an app).
 */
public class TTNativeAd {
    private static final int IMAGE_WIDTH = 690;
    private static final int IMAGE_HEIGHT = 388;

    final String codeId;
    final int index;
    private final AppDownload download;
    private boolean shown;

    TTNativeAd(String codeId, int index) {
        this.codeId = codeId;
        this.index = index;
        this.download = new AppDownload(getInteractionType() == 4, "ad_" + codeId + "_" + index + ".apk", getTitle());
    }

    public int getImageMode() {
        return 2 + index % 4;
    }

    public int getInteractionType() {
        return 2 + index % 4;
    }

    public String getTitle() {
        return "Ad " + codeId + " #" + index;
    }

    public String getDescription() {
        return "Description of ad " + codeId + " #" + index;
    }

    public String getButtonText() {
        return getInteractionType() == 4 ? "立即下载" : "查看详情";
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        int count = getImageMode() == 4 ? 3 : 1;
        for (int i = 0; i < count; i++) {
            images.add(new TTImage(IMAGE_WIDTH, IMAGE_HEIGHT, AdStandIn.IMAGE_URL));
        }
        return images;
    }

    /**
     * onAdShow once per ad, when the container is (or gets) attached to a window. A view in both
     * lists counts as a creative view; a creative click on a download ad starts the download.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdClicked(v, TTNativeAd.this);
                        }
                    });
                }
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdCreativeClick(v, TTNativeAd.this);
                            download.start();
                        }
                    });
                }
            }
        }
        if (container.isAttachedToWindow()) {
            show(listener);
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                show(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void show(AdInteractionListener listener) {
        if (!shown) {
            shown = true;
            listener.onAdShow(this);
        }
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.setListener(listener);
    }

    public DownloadStatusController getDownloadStatusController() {
        return download;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
