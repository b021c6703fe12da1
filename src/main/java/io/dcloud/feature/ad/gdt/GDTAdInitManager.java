/*
 * Initializes the ad SDK once per process through a lazily created singleton, and keeps the app
 * key that the splash and full-screen reports read back through getAppKey.
 */
package io.dcloud.feature.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.qq.e.comm.managers.GDTADManager;

import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.AdSplashUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class GDTAdInitManager {
    // 双检锁实现单例
    private static GDTAdInitManager manager;

    private GDTAdInitManager() {
    }

    public static GDTAdInitManager getInstance() {
        // The second check inside the lock ensures concurrent first calls create only one
        // instance.
        if (manager == null) {
            synchronized (GDTAdInitManager.class) {
                if (manager == null) {
                    manager = new GDTAdInitManager();
                }
            }
        }
        return manager;
    }

    // 广点通的appKey
    private String AD_APP_KEY = "";
    // 广点通的初始化
    private AtomicBoolean isInit = new AtomicBoolean(false);

    public void init(Context activity) {
        // On x86 the SDK is never initialized and the key is left unchanged; if an Activity was
        // passed, a long toast is shown on its UI thread.
        if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
            if (activity instanceof Activity) {
                ((Activity) activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "X86平台不支持广点通广告！", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return;
        }
        // Init is retried on each call until it succeeds, because an empty key or a false result
        // from initWith leaves isInit false.
        if (!isInit.get()) {
            AD_APP_KEY = AdSplashUtil.getAppKey("UNIAD_GDT_APPID", "gdt");
            if (!PdrUtil.isEmpty(AD_APP_KEY)) {
                boolean init = GDTADManager.getInstance().initWith(activity, AD_APP_KEY);
                isInit.set(init);
            }
        }
    }

    /**
     * Empty until init reads a key; reports send the value as is.
     */
    public String getAppKey(){
        return AD_APP_KEY;
    }
}
