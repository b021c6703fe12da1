// Stand-in for the gdt ad SDK: express ad size in dp (height -2 = auto); a plain local replacement, not the SDK.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
