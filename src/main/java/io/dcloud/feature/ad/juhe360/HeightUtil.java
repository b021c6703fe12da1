/*
 * Computes the pixel height an ad needs. Template ads report their laid-out view height.
 * Semi-native ads add a header, an image area chosen by show mode, and a fixed 45dp footer.
 */
package io.dcloud.feature.ad.juhe360;

import android.content.Context;

import com.ak.torch.core.ad.TorchExpressAd;
import com.ak.torch.core.ad.TorchSemiNativeAd;

import io.dcloud.common.adapter.util.Logger;
import io.dcloud.common.util.DensityUtils;

public class HeightUtil {

    /**
     * Modes 10 and 13 keep the image aspect ratio with integer arithmetic, so contentWidth 600
     * with a 1280x720 image gives 432000 / 1280 = 337. The image width must be non-zero. Mode 11
     * uses 100dp and any other mode 110dp.
     */
    public static float getContentHeight(Context context, Object ad, int contentWidth) {
        TorchSemiNativeAd semiNativeAd = (TorchSemiNativeAd) ad;
        int imgWidth = semiNativeAd.getImageWidth();
        int imgHeight = semiNativeAd.getImageHeight();
        float contentHeight;
        switch (semiNativeAd.getShowMode()) {
            case 10:
            case 13:
                contentHeight = contentWidth * imgHeight / imgWidth;
                break;
            case 11:
                contentHeight = DensityUtils.dp2px(context, 100);
                break;
            default:
                contentHeight = DensityUtils.dp2px(context, 110);
                break;
        }
        return contentHeight;
    }

    /**
     * Mode 11 has no header; every other mode reserves 20dp plus a 23sp line.
     */
    public static float getTopHeight(Context context, Object ad) {
        TorchSemiNativeAd semiNativeAd = (TorchSemiNativeAd) ad;
        float topHeight = (semiNativeAd.getShowMode() != 11) ?
                (DensityUtils.dp2px(context, 20) + DensityUtils.sp2px(context, 23))
                : 0;
        return topHeight;
    }

    public static float getBottomHeight(Context context) {
        return DensityUtils.dp2px(context, 45);
    }

    /**
     * A template ad gives its laid-out height, or 0 if it has no view or has not been measured;
     * unknown types also give 0. The helpers cast to TorchSemiNativeAd, so they are only reached
     * after this type check.
     */
    public static float getTotalHeight(Context context, Object ad, int contentWidth) {
        if (ad instanceof TorchExpressAd) {//模板广告
            TorchExpressAd expressAd = (TorchExpressAd) ad;
            if (expressAd.getAdView() != null) {
                Logger.d("ADTpModule", "getTotalHeight1 " + expressAd.getAdView().getHeight());
                return expressAd.getAdView().getHeight();
            }
        } else if (ad instanceof TorchSemiNativeAd) {//非模板广告
            float topHeight = HeightUtil.getTopHeight(context, ad);
            float contentHeight = HeightUtil.getContentHeight(context, ad, contentWidth);
            float bottomHeight = HeightUtil.getBottomHeight(context);
            return topHeight + bottomHeight + contentHeight;
        }
        return 0;
    }
}
