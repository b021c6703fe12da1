// Stand-in for the host app runtime that loads this plug-in (not to be had here): the runtime's splash screen.
package io.dcloud.feature.internal.splash;

import android.graphics.Bitmap;

public interface ISplash {
    void setImageBitmap(Bitmap bitmap);

    void setNameText(String name);
}
