// Stand-in for the 360 (torch) ad SDK: video play options; a plain local replacement, not the SDK.
package com.ak.torch.core.loader;

public class TorchVideoOption {
    private final String mLabelText;
    private final boolean mAutoPlay;

    private TorchVideoOption(Builder builder) {
        mLabelText = builder.mLabelText;
        mAutoPlay = builder.mAutoPlay;
    }

    public String getLabelText() {
        return mLabelText;
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    public static class Builder {
        private String mLabelText = "";
        private boolean mAutoPlay = true;

        public Builder setLabelText(String labelText) {
            mLabelText = labelText;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            mAutoPlay = autoPlay;
            return this;
        }

        /** The stand-in plays no sound, so this has no effect. */
        public Builder setSound(boolean sound) {
            return this;
        }

        public TorchVideoOption build() {
            return new TorchVideoOption(this);
        }
    }
}
