// Stand-in for the host app runtime that loads this plug-in (not to be had here): the page (webview) an ad view belongs to.
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface IWebview {
    Context getContext();
}
