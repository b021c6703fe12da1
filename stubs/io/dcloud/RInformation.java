// Stand-in for the host app runtime that loads this plug-in (not to be had here): resource look-up by name.
package io.dcloud;

import android.content.Context;

public class RInformation {
    /** The id of resource name of the given type ("layout", "id") in the app's own package; 0 when absent. */
    public static int getInt(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
