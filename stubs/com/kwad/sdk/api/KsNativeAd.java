// Stand-in for the ks ad SDK: self-rendered native ad data; a plain local replacement, not the SDK.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAd {
    private final long posId;
    private final int index;

    KsNativeAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    /** 1 video, 2 single image, 3 image group, 0 unknown; by index 1, 2, 3, 0, ... */
    public int getMaterialType() {
        return (index + 1) % 4;
    }

    public String getActionDescription() {
        return "View #" + index;
    }

    public String getAppIconUrl() {
        return KsViews.PNG;
    }

    public String getAdDescription() {
        return "ks native ad " + posId + " #" + index;
    }

    /** Three images for an image group, one otherwise. */
    public List<KsImage> getImageList() {
        List<KsImage> images = new ArrayList<>();
        int count = getMaterialType() == 3 ? 3 : 1;
        for (int i = 0; i < count; i++) {
            images.add(new KsImage(KsViews.PNG));
        }
        return images;
    }
}
