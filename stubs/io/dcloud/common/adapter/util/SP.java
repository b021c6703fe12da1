// Stand-in for the host app runtime that loads this plug-in (not to be had here): the app's saved settings.
package io.dcloud.common.adapter.util;

public class SP {
    public static String getBundleData(String file, String key) {
        return PlatformUtil.getBundleData(file, key);
    }
}
