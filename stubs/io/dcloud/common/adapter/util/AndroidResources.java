// Stand-in for the host app runtime that loads this plug-in (not to be had here): the app's manifest values and its application context.
package io.dcloud.common.adapter.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AndroidResources {
    /** The runtime keeps its application context; outside it, Android's own process record has it. */
    static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's manifest meta-data value under key, or null. */
    public static String getMetaValue(String key) {
        Context context = appContext();
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
