// Stand-in for the maker's image loader: a plain holder of display options.
package com.nostra13.dcloudimageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.dcloudimageloader.core.assist.ImageScaleType;

public class DisplayImageOptions {
    final boolean cacheOnDisc, cacheInMemory;
    final ImageScaleType imageScaleType;
    final Bitmap.Config bitmapConfig;
    final Drawable imageOnLoading;

    private DisplayImageOptions(Builder builder) {
        cacheOnDisc = builder.cacheOnDisc;
        cacheInMemory = builder.cacheInMemory;
        imageScaleType = builder.imageScaleType;
        bitmapConfig = builder.bitmapConfig;
        imageOnLoading = builder.imageOnLoading;
    }

    public static class Builder {
        private boolean cacheOnDisc, cacheInMemory;
        private ImageScaleType imageScaleType;
        private Bitmap.Config bitmapConfig;
        private Drawable imageOnLoading;

        public Builder cacheOnDisc(boolean value) {
            cacheOnDisc = value;
            return this;
        }

        public Builder cacheInMemory(boolean value) {
            cacheInMemory = value;
            return this;
        }

        public Builder imageScaleType(ImageScaleType value) {
            imageScaleType = value;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config value) {
            bitmapConfig = value;
            return this;
        }

        public Builder showImageOnLoading(Drawable value) {
            imageOnLoading = value;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
