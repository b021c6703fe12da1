// Stand-in for the host app runtime that loads this plug-in (not to be had here): the runtime's ad settings.
package io.dcloud.feature.ad.dcloud;

public class ADHandler {
    /** The settings file that holds the app's ad settings (appid, adid, bg, img, splash ids). */
    public static final String AdTag = "ADHandler";
}
