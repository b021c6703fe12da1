// Stand-in for the 360 (torch) ad SDK: requested express ad size in dp (height 0 = automatic); a plain local replacement, not the SDK.
package com.ak.torch.base.bean;

public class ExpressAdSize {
    private final int mWidth;
    private final int mHeight;

    public ExpressAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
