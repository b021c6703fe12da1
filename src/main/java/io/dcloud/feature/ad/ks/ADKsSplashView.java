/*
 * Builds the placeholder splash screen that sits under a loaded ad. It inflates a layout, paints
 * the background from a stored color, and fills the bottom bar with either a configured image or
 * the app's own icon and name. Settings come from bundle data stored under the ad handler's tag,
 * read through get, so the "bg" and "img" keys are read once, during construction. Callers put ad
 * content into the view returned by getImgContainer and may hide bottomIcon.
 */
package io.dcloud.feature.ad.ks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.dcloud.RInformation;
import io.dcloud.common.adapter.util.PlatformUtil;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.feature.ad.AdSplashUtil;
import io.dcloud.feature.ad.dcloud.ADHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ADKsSplashView extends FrameLayout {
    /**
     * Host view whose content is replaced by the ad fragment; looked up once in initView.
     */
    FrameLayout container;
    /**
     * Bottom bar holding the icon and name; shown by default, callers hide it for a full-screen
     * ad.
     */
    View bottomIcon;

    public ADKsSplashView(Activity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(Activity activity) {
        // Inflated with a null parent, so the layout root's own layout attributes are dropped and
        // addView gives it this FrameLayout's default params.
        View root = LayoutInflater.from(activity).inflate(RInformation.getInt(activity, "layout", "ad_dcloud_splash"), null);
        root.setBackgroundColor(getBgColor());
        addView(root);
        container = root.findViewById(RInformation.getInt(activity, "id", "ad_dcloud_splash_container"));
        Drawable icon = getIcon();
        bottomIcon = root.findViewById(RInformation.getInt(activity, "id", "ad_dcloud_splash_bottom_bar"));
        // Looked up through this view, which only finds it because root was already added above.
        ImageView iconSingle = findViewById(RInformation.getInt(activity, "id", "ad_dcloud_icon_single"));
        // Without a custom image, the app icon and name fill the bar; with one, the single image
        // replaces both.
        if (icon == null) {
            iconSingle.setVisibility(View.GONE);
            ((ImageView) findViewById(RInformation.getInt(activity, "id", "ad_dcloud_icon"))).setImageDrawable(AdSplashUtil.getApplicationIcon(activity));
            ((TextView) findViewById(RInformation.getInt(activity, "id", "ad_dcloud_name"))).setText(AdSplashUtil.getApplicationName(activity));
        } else {
            iconSingle.setVisibility(View.VISIBLE);
            iconSingle.setImageDrawable(icon);
            findViewById(RInformation.getInt(activity, "id", "ad_dcloud_name")).setVisibility(GONE);
            findViewById(RInformation.getInt(activity, "id", "ad_dcloud_icon")).setVisibility(GONE);
        }
    }

    public FrameLayout getImgContainer() {
        return container;
    }

    String get(String key) {
        return SP.getBundleData(ADHandler.AdTag, key);
    }

    public int getBgColor() {
        return PdrUtil.stringToColor(get("bg"));
    }

    /**
     * Returns null when "img" is empty, the file is missing or decoding fails, which makes
     * initView fall back to the app icon and name.
     */
    public Drawable getIcon() {
        String imgPath = get("img");
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imgPath)) {
            // Paths outside the device root dir are opened as streams through PlatformUtil; device
            // paths are read as plain files after an existence check.
            if (!PdrUtil.isDeviceRootDir(imgPath)) {
                // An IOException from opening or closing the stream is swallowed, leaving the
                // bitmap null.
                try (InputStream is = PlatformUtil.getInputStream(imgPath, 0)) {
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                }
            } else {
                File f = new File(imgPath);
                if (f.exists()) {
                    bitmap = BitmapFactory.decodeFile(imgPath);
                }
            }
        }
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        }
        return null;
    }
}
