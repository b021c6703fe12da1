// Stand-in for the host app runtime that loads this plug-in (not to be had here): string helpers.
package io.dcloud.common.util;

public class StringUtil {
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }
}
