package io.dcloud.feature.ad.csj;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import io.dcloud.common.util.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 穿山甲计算高度的工具类
 */
public class HeightUtil {
    /**
     * 信息流广告模板的高度Map
     */
    private static Map<Integer, Float> viewHeightMap = new HashMap<>();

    /**
     * 插入模板的高度到map集合
     * @param view {@link View}
     * @param height {@link Float} 高度
     */
    public static void putViewHeightMap(View view, float height){
        // Keyed by the view's hashCode, so putting the same view again replaces its height.
        // Entries stay in this static map until removeViewHeight is called.
        viewHeightMap.put(view.hashCode(), height);
    }

    /**
     * 从map集合移除模板的高度
     * @param view {@link View}
     */
    public static void removeViewHeight(View view){
        viewHeightMap.remove(view.hashCode());
    }

    /**
     * 获取广告内容部分高度
     * @param context {@link Context} 上下文
     * @param ttFeedAd {@link TTFeedAd} 广告对象
     * @param viewWidth 视图宽度
     * @return contentHeight 广告内容高度
     */
    public static float getContentHeight(Context context, Object ttFeedAd, int viewWidth){
        TTFeedAd ad = (TTFeedAd)ttFeedAd;
        float contentHeight = 0; //广告内容部分高度
        int imageMode = ad.getImageMode();
        // Modes 2 and 4 get fixed heights (100dp, 110dp). Every other mode scales the first image
        // to viewWidth.
        switch (imageMode) {
            case 2:
                contentHeight = DensityUtils.dp2px(context, 100.0f);
                break;
            case 4:
                contentHeight = DensityUtils.dp2px(context, 110.0f);
                break;
            default:
                // 按首张图片的宽高比计算内容高度
                int width = 0, height = 0;
                List<TTImage> imageList = ad.getImageList();
                if (imageList != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        width = image.getWidth();
                        height = image.getHeight();
                    }
                }
                // This is int arithmetic and truncates. For example, viewWidth 720 with a 690x388
                // image gives 279360 / 690 = 404. Width 0, meaning no valid first image, gives 0.
                contentHeight = width > 0 ? viewWidth * height / width : 0;
                break;
        }
        return contentHeight;
    }

    /**
     * 获取广告顶部高度
     * @param context {@link Context} 上下文
     * @param ttFeedAd {@link TTFeedAd} 广告对象
     * @return topHeight 广告顶部view高度
     */
    public static float getTopHeight(Context context, Object ttFeedAd){
        float topHeight = 0;
        int imageMode = ((TTFeedAd)ttFeedAd).getImageMode();
        // Mode 2 gets no title section, so its top height is 0.
        if (imageMode != 2) {
            topHeight = DensityUtils.dp2px(context, 20.0f)  //标题padding值
                    + DensityUtils.sp2px(context, 23.0f);  //标题高度
        }
        return topHeight;
    }

    /**
     * 获取广告底部高度
     * @param context {@link Context} 上下文
     * @return float 广告底部view高度
     */
    public static float getBottomHeight(Context context){
        return DensityUtils.dp2px(context, 45.0f);
    }

    /**
     * 获取广告的总高度
     * @param context {@link Context} 上下文
     * @param ttAd {@link TTFeedAd} 广告对象
     * @param viewWidth 传递的宽度
     * @return totalHeight 广告视图总高度
     */
    public static float getTotalHeight(final Context context, Object ttAd, int viewWidth){
        // Express ads are checked first. Any other type gives 0.
        if(ttAd instanceof TTNativeExpressAd){
            TTNativeExpressAd ad = (TTNativeExpressAd)ttAd;
            // The stored height is treated as dp and converted here. It must have been put for
            // this ad's express view first.
            return DensityUtils.dp2px(context, viewHeightMap.get(ad.getExpressAdView().hashCode()));
        }
        if(ttAd instanceof TTFeedAd){
            float topHeight = getTopHeight(context, ttAd);
            float contentHeight = getContentHeight(context, ttAd, viewWidth);
            float bottomHeight = getBottomHeight(context);
            return topHeight + bottomHeight + contentHeight;
        }
        return 0;
    }
}
