/*
 * A lazily created singleton initialises the KsAdSDK with the app key read from configuration.
 * init may be called often: it does nothing after a successful init, and it tries again on each
 * call while the key is empty or the SDK returned false. getAppKey returns the key read by the
 * most recent attempt, or an empty string before any attempt.
 */
package io.dcloud.feature.ad.ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

import io.dcloud.common.util.LoadAppUtils;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.AdSplashUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class KSADInitManager {
    private KSADInitManager() {
    }

    private static KSADInitManager instance;

    /**
     * Created on first call under the class lock; later calls return the same object.
     */
    public static KSADInitManager getInstance() {
        if (instance == null) {
            synchronized (KSADInitManager.class) {
                if (instance == null) {
                    instance = new KSADInitManager();
                }
                return instance;
            }
        }
        return instance;
    }

    private String AD_APP_KEY = "";
    private AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Synchronized so that concurrent callers cannot both run the SDK init.
     */
    public synchronized void init(Context c) {
        if (!isInit.get()) {
            AD_APP_KEY = AdSplashUtil.getAppKey("UNIAD_KS_APPID", "ks");
            if (!PdrUtil.isEmpty(AD_APP_KEY)) {
                boolean result = KsAdSDK.init(c, getConfig(c));
                // A false result leaves isInit unset, so the next init call reads the key and
                // tries again.
                isInit.set(result);
            }
        }
    }

    public String getAppKey() {
        return AD_APP_KEY;
    }

    private SdkConfig getConfig(Context context) {
        String appName = LoadAppUtils.getAppName(context);
        return new SdkConfig.Builder()
                .appId(AD_APP_KEY)
                .appName(appName)
                .showNotification(true)
                .build();
    }
}
