// Stand-in for the host app runtime that loads this plug-in (not to be had here): debug log.
package io.dcloud.common.adapter.util;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        d("Logger", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
