// Stand-in for the host app runtime that loads this plug-in (not to be had here): a native view laid over the page.
package io.dcloud.feature.nativeObj;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeView extends FrameLayout {
    public NativeView(Context context) {
        super(context);
    }
}
