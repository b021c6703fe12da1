package io.dcloud.feature.ad.gdt;

import android.content.Context;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import io.dcloud.common.util.DensityUtils;

/**
 * 广点通计算高度的工具类, on the ad pattern codes: 1 large image, 2 video, 3 three images, 4 small
 * image.
 */
public class HeightUtil {

    /**
     * Pattern 4 is 100 dp and pattern 3 is 110 dp. Patterns 1 and 2 scale the picture to viewWidth
     * in int arithmetic; a picture width of 0 gives 0.
     */
    public static float getContentHeight(Context context, Object gdtAd, int viewWidth) {
        NativeUnifiedADData ad = (NativeUnifiedADData) gdtAd;
        switch (ad.getAdPatternType()) {
            case 4:
                return DensityUtils.dp2px(context, 100.0f);
            case 3:
                return DensityUtils.dp2px(context, 110.0f);
            default:
                int width = ad.getPictureWidth();
                return width > 0 ? viewWidth * ad.getPictureHeight() / width : 0;
        }
    }

    /**
     * The small image pattern has no title area; every other pattern gets 20 dp plus 23 sp.
     */
    public static float getTopHeight(Context context, Object gdtAd) {
        if (((NativeUnifiedADData) gdtAd).getAdPatternType() == 4) {
            return 0;
        }
        return DensityUtils.dp2px(context, 20.0f) + DensityUtils.sp2px(context, 23.0f);
    }

    public static float getBottomHeight(Context context) {
        return DensityUtils.dp2px(context, 45.0f);
    }

    /**
     * An express ad uses its view's height, which is 0 before layout. Native data sums the top,
     * content and bottom heights. Any other type gives 0.
     */
    public static float getTotalHeight(Context context, Object gdtAd, int viewWidth) {
        if (gdtAd instanceof NativeExpressADView) {
            return ((NativeExpressADView) gdtAd).getHeight();
        }
        if (gdtAd instanceof NativeUnifiedADData) {
            return getTopHeight(context, gdtAd) + getContentHeight(context, gdtAd, viewWidth) + getBottomHeight(context);
        }
        return 0;
    }
}
