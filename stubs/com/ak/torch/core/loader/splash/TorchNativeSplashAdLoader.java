// Stand-in for the 360 (torch) ad SDK: native splash loader type, only held by the project (it loads through the render loader); a plain local replacement, not the SDK.
package com.ak.torch.core.loader.splash;

public class TorchNativeSplashAdLoader {
}
