// Stand-in for the ks ad SDK: load manager that answers every load on the main looper; a plain local replacement, not the SDK.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
    static final int ERROR_INVALID_POS_ID = 40004;

    KsLoadManager() {
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> list);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> list);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> list);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> list);
    }

    /**
     * Unlike the SDK, which requests ads over the network and can fail for reasons such as no fill
     * or network errors, each load here fails only for a posId of 0 or less. Otherwise it returns
     * exactly scene.adNum locally made ads, so an adNum of 0 gives an empty list. The splash load
     * always gives a single ad.
     */
    public void loadFeedAd(final KsScene scene, final FeedAdListener listener) {
        KsViews.MAIN.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(ERROR_INVALID_POS_ID, invalid(scene));
                return;
            }
            List<KsFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) {
                ads.add(new KsFeedAd(scene.posId, i));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
        KsViews.MAIN.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(ERROR_INVALID_POS_ID, invalid(scene));
                return;
            }
            List<KsNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) {
                ads.add(new KsNativeAd(scene.posId, i));
            }
            listener.onNativeAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        KsViews.MAIN.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(ERROR_INVALID_POS_ID, invalid(scene));
                return;
            }
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId));
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        KsViews.MAIN.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(ERROR_INVALID_POS_ID, invalid(scene));
                return;
            }
            List<KsRewardVideoAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) {
                ads.add(new KsRewardVideoAd(scene.posId, i));
            }
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        KsViews.MAIN.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(ERROR_INVALID_POS_ID, invalid(scene));
                return;
            }
            List<KsFullScreenVideoAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) {
                ads.add(new KsFullScreenVideoAd(scene.posId, i));
            }
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        KsViews.MAIN.post(() -> {
            if (scene.posId <= 0) {
                listener.onError(ERROR_INVALID_POS_ID, invalid(scene));
                return;
            }
            List<KsDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.adNum; i++) {
                ads.add(new KsDrawAd(scene.posId, i));
            }
            listener.onDrawAdLoad(ads);
        });
    }

    private static String invalid(KsScene scene) {
        return "invalid posId: " + scene.posId;
    }
}
