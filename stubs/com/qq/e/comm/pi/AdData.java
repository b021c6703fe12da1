// Stand-in for the gdt ad SDK: data bound to an express ad view; a plain local replacement, not the SDK.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();

    String getDesc();

    int getAdPatternType();
}
