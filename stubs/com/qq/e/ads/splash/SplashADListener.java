// Stand-in for the gdt ad SDK: splash ad callbacks; a plain local replacement, not the SDK.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long remainingMillis);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
