// Stand-in for the host app runtime that loads this plug-in (not to be had here): app settings (SharedPreferences) and app files.
package io.dcloud.common.adapter.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class PlatformUtil {
    public static String getBundleData(String file, String key) {
        return AndroidResources.appContext().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setBundleData(String file, String key, String value) {
        AndroidResources.appContext().getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Opens a path of the app's own files (its assets); null when there is none. */
    public static InputStream getInputStream(String path, int type) {
        try {
            return AndroidResources.appContext().getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }
}
