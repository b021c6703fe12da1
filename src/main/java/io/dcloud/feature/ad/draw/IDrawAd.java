package io.dcloud.feature.ad.draw;

/**
 * One provider's renderer of a draw-feed ad inside AdDrawView.
 */
public interface IDrawAd {
    void loadAd();

    String getTag();
}
