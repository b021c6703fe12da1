// Stand-in for the 360 (torch) ad SDK: SDK entry (init with the app key, loader factory); a plain local replacement, not the SDK.
package com.ak.torch.shell;

import android.app.Activity;
import android.content.Context;

import com.ak.torch.base.bean.ExpressAdSize;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.express.TorchExpressAdLoader;
import com.ak.torch.core.loader.semi.TorchSemiNativeAdLoader;
import com.ak.torch.core.loader.splash.TorchRenderSplashAdLoader;
import com.ak.torch.core.loader.view.reward.TorchRewardVideoAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.List;

public final class TorchAd {
    private static String sAppKey;

    private TorchAd() {
    }

    /** Keeps the app key; loads fail while it is empty. The debug flags change nothing here. */
    public static void initSdk(Context context, String appKey, boolean debug, boolean logEnabled) {
        sAppKey = appKey;
    }

    public static TorchSemiNativeAdLoader getSemiNativeAdLoader(Activity activity, TorchAdLoaderListener<List<TorchSemiNativeAd>> listener, TorchAdSpace adSpace) {
        return new TorchSemiNativeAdLoader(adSpace, sAppKey, listener);
    }

    public static TorchExpressAdLoader getExpressAdLoader(Activity activity, TorchAdSpace adSpace, ExpressAdSize size, TorchAdLoaderListener<List<TorchExpressAd>> listener) {
        return new TorchExpressAdLoader(activity, adSpace, sAppKey, size, listener);
    }

    public static TorchRenderSplashAdLoader getRenderSplashAdLoader(Activity activity, TorchAdSpace adSpace, TorchAdViewLoaderListener listener) {
        return new TorchRenderSplashAdLoader(activity, adSpace, sAppKey, listener);
    }

    public static TorchRewardVideoAdLoader getRewardVideoAdLoader(Activity activity, TorchAdSpace adSpace, TorchAdRewordLoaderListener listener) {
        return new TorchRewardVideoAdLoader(activity, adSpace, sAppKey, listener);
    }
}
