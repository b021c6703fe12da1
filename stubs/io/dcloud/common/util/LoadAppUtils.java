// Stand-in for the host app runtime that loads this plug-in (not to be had here): app facts.
package io.dcloud.common.util;

import android.content.Context;

public class LoadAppUtils {
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
