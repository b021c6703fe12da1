// Stand-in for the host app runtime that loads this plug-in (not to be had here): the runtime's ad settings and show counts.
package io.dcloud.feature.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;

import io.dcloud.common.adapter.util.AndroidResources;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.dcloud.ADHandler;

public class AdSplashUtil {
    /** A provider's app key, from the app's manifest meta-data. */
    public static String getAppKey(String metaKey, String tag) {
        return AndroidResources.getMetaValue(metaKey);
    }

    /** A splash setting (a provider's slot id under its tag, "_adpid_", "_fs_"): the saved ad settings first, then the manifest meta-data. */
    public static String getSplashAdpId(Context context, String key, String metaKey) {
        String value = PlatformUtil.getBundleData(ADHandler.AdTag, key);
        return PdrUtil.isEmpty(value) ? AndroidResources.getMetaValue(metaKey) : value;
    }

    /** Counts one more show of an ad slot for a provider. */
    public static void saveADShowCount(String adpid, String tag) {
        String key = "show_" + tag + "_" + adpid;
        String count = PlatformUtil.getBundleData(ADHandler.AdTag, key);
        PlatformUtil.setBundleData(ADHandler.AdTag, key, String.valueOf(PdrUtil.isEmpty(count) ? 1 : Integer.parseInt(count) + 1));
    }

    public static Drawable getApplicationIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
