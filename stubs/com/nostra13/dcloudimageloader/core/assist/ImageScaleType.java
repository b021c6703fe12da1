// Stand-in for the maker's image loader: how an image is scaled.
package com.nostra13.dcloudimageloader.core.assist;

public enum ImageScaleType {
    NONE
}
