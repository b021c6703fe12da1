// Stand-in for the host app runtime that loads this plug-in (not to be had here): common value helpers.
package io.dcloud.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class PdrUtil {
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().length() == 0;
    }

    /** "#rrggbb" (or any colour Android parses) to a colour; -1 when there is none. */
    public static int stringToColor(String value) {
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            return -1;
        }
    }

    /** A page size in px: "50%" of total, "NNpx" or a plain number in page px (times density); def when empty or unreadable. */
    public static float parseFloat(String value, int total, float def, float density) {
        if (isEmpty(value)) {
            return def;
        }
        try {
            if (value.endsWith("%")) {
                return total * Float.parseFloat(value.substring(0, value.length() - 1)) / 100f;
            }
            return Float.parseFloat(value.endsWith("px") ? value.substring(0, value.length() - 2) : value) * density;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int convertToScreenInt(String value, int total, int def, float density) {
        return (int) parseFloat(value, total, def, density);
    }

    /** Paths on the device's file system are absolute; others are the app's own files. */
    public static boolean isDeviceRootDir(String path) {
        return path != null && path.startsWith("/");
    }

    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    /** The bar shows when the usable height is less than the real one. */
    public static boolean isNavigationBarShowing(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
