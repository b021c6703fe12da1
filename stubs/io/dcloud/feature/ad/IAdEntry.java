// Stand-in for the host app runtime that loads this plug-in (not to be had here): one loaded ad as the runtime's draw-feed loader hands it on.
package io.dcloud.feature.ad;

public interface IAdEntry {
    String getProvider();

    Object getAd();

    String getAdpid();

    String getDcloudAdpid();
}
