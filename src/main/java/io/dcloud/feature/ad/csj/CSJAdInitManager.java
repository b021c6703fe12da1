/*
 * Process-wide holder for the TTAdSdk app key and the one-time SDK init. init reads the key
 * through AdSplashUtil and initialises the SDK only when the key is non-empty, so a call made
 * while the key is missing is retried on the next call. isAppKeyNull also loads the key lazily,
 * and getAppKey returns the last value loaded, which is empty until then.
 */
package io.dcloud.feature.ad.csj;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.util.LoadAppUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.AdSplashUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class CSJAdInitManager {
    /**
     * Created lazily by getInstance with double-checked locking on the class.
     */
    private static CSJAdInitManager manager;
    private String AD_APP_KEY = "";
    /**
     * Becomes true only after a non-empty key is found, just before TTAdSdk.init runs.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private CSJAdInitManager() {
    }


    public static CSJAdInitManager getInstance() {
        if (manager == null) {
            synchronized (CSJAdInitManager.class) {
                if (manager == null) {
                    manager = new CSJAdInitManager();
                }
            }
        }
        return manager;
    }


    public void init(Context context) {
        // Later calls after a successful init do nothing, so the SDK is initialised once per
        // process.
        if (!isInit.get()) {
            AD_APP_KEY = AdSplashUtil.getAppKey("UNIAD_CSJ_APPID", "csj");
            if (!PdrUtil.isEmpty(AD_APP_KEY)) {
                isInit.set(true);
                TTAdSdk.init(context, buildConfig(context));
            }
        }
    }

    public boolean isAppKeyNull() {
        // Has the side effect of caching the key. It returns true only if the key is still empty
        // after a fresh read.
        if (PdrUtil.isEmpty(AD_APP_KEY)) {
            AD_APP_KEY = AdSplashUtil.getAppKey("UNIAD_CSJ_APPID", "csj");
            return PdrUtil.isEmpty(AD_APP_KEY);
        }
        return false;
    }

    public String getAppKey(){
        return AD_APP_KEY;
    }

    // 构建穿山甲SDK初始化配置
    private TTAdConfig buildConfig(Context context) {
        // Debug logging is on when the UNIAD_CSJ_DEBUG meta-data has any non-empty value.
        boolean isDebug = !TextUtils.isEmpty(AndroidResources.getMetaValue("UNIAD_CSJ_DEBUG"));
        return new TTAdConfig.Builder()
                .appId(AD_APP_KEY)
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(LoadAppUtils.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                .debug(isDebug) //可以通过日志排查问题
                .directDownloadNetworkType() //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();
    }
}
