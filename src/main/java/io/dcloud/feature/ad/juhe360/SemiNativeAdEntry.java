/*
 * Holds one semi-native ad's display data, filled through the nested Builder and turned into a
 * JSONObject. build copies every Builder field into the entry once. Only the image, button and
 * provider fields are final, but no setters exist, so the entry does not change after build.
 * getJSONObject maps numeric action and show-mode codes to names. adpid and dcloudAdpid stay out
 * of the JSON and are read through their getters.
 */
package io.dcloud.feature.ad.juhe360;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SemiNativeAdEntry {
    /**
     * Holds the same list reference the Builder was given.
     */
    private final List<String> imgs;
    private final String img;
    private final String buttonText;
    private final float imgWidth;
    private final float imgHeight;
    /**
     * 广告提供商
     */
    private final String provider;
    /**
     * 广告源图标
     */
    private String sourceIcon;
    /**
     * 广告源id
     */
    private int sourceId;
    /**
     * 广告标题
     */
    private String title;
    /**
     * 广告描述
     */
    private String description;
    private String logo;
    /**
     * 动作类型
     */
    private int actionType;

    /**
     * 内部ID
     */
    private int __id;

    /**
     * 广告样式
     */
    private int showMode;

    private String adpid;
    private String dcloudAdpid;

    public int get__id() {
        return __id;
    }

    public String getAdpid() {
        return adpid;
    }

    public String getDcloudAdpid() {
        return dcloudAdpid;
    }

    /**
     * Builder fields that were never set arrive as null or 0.
     */
    private SemiNativeAdEntry(Builder builder) {
        imgs = builder.imgs;
        img = builder.img;
        buttonText = builder.buttonText;
        imgWidth = builder.imgWidth;
        imgHeight = builder.imgHeight;
        provider = builder.provider;
        sourceIcon = builder.sourceIcon;
        sourceId = builder.sourceId;
        title = builder.title;
        description = builder.description;
        logo = builder.logo;
        actionType = builder.actionType;
        __id = builder.__id;
        showMode = builder.showMode;
        adpid = builder.adpid;
        dcloudAdpid = builder.dcloudAdpid;
    }

    /**
     * Builds a new object on each call. With org.json, putting a null value removes the key, so
     * unset strings and a null imgs list are simply absent. A non-finite imgWidth or imgHeight
     * throws JSONException; the exception is printed and the object keeps only the keys put so
     * far.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The list's current contents are copied into a new JSONArray here.
            jsonObject.put("imgs", imgs == null ? null : new JSONArray(imgs));
            jsonObject.put("img", img);
            jsonObject.put("buttonText", buttonText);
            jsonObject.put("imgWidth", imgWidth);
            jsonObject.put("imgHeight", imgHeight);
            jsonObject.put("provider", provider);
            jsonObject.put("sourceIcon", sourceIcon);
            jsonObject.put("sourceId", sourceId);
            jsonObject.put("title", title);
            jsonObject.put("description", description);
            jsonObject.put("logo", logo);
            // Codes 1, 4 and 2 map to inner, outer and download. Any other value, including an
            // unset 0, becomes other.
            switch (actionType) {
                case 1:
                    jsonObject.put("actionType", "inner");
                    break;
                case 4:
                    jsonObject.put("actionType", "outer");
                    break;
                case 2:
                    jsonObject.put("actionType", "download");
                    break;
                default:
                    jsonObject.put("actionType", "other");
            }
            jsonObject.put("__id", __id);
            // Only 10, 13, 11 and 12 are named. Any other showMode leaves the key out, unlike
            // actionType, which always gets a value.
            switch (showMode) {
                case 10:
                    jsonObject.put("showMode", "large");
                    break;
                case 13:
                    jsonObject.put("showMode", "video");
                    break;
                case 11:
                    jsonObject.put("showMode", "small");
                    break;
                case 12:
                    jsonObject.put("showMode", "multiple");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Each setter stores its argument and returns the same Builder for chaining; calling one twice
     * keeps the last value. Nothing is checked, so build succeeds with any mix of set and unset
     * fields.
     */
    public static class Builder {
        private List<String> imgs;
        private String img;
        private String buttonText;
        private float imgWidth;
        private float imgHeight;
        /**
         * 广告提供商
         */
        private String provider;
        /**
         * 广告源图标
         */
        private String sourceIcon;
        /**
         * 广告源id
         */
        private int sourceId;
        /**
         * 广告标题
         */
        private String title;
        /**
         * 广告描述
         */
        private String description;
        private String logo;
        /**
         * 广告动作
         */
        private int actionType;

        /**
         * 内部ID
         */

        private int __id;
        /**
         * 广告样式
         */
        private int showMode;

        private String adpid;
        private String dcloudAdpid;

        public Builder showMode(int showMode) {
            this.showMode = showMode;
            return this;
        }

        public Builder imgs(List<String> imgs) {
            this.imgs = imgs;
            return this;
        }

        public Builder img(String img) {
            this.img = img;
            return this;
        }

        public Builder buttonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder imgWidth(float imgWidth) {
            this.imgWidth = imgWidth;
            return this;
        }

        public Builder imgHeight(float imgHeight) {
            this.imgHeight = imgHeight;
            return this;
        }

        public Builder provider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder sourceIcon(String sourceIcon) {
            this.sourceIcon = sourceIcon;
            return this;
        }

        public Builder sourceId(int sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder logo(String logo) {
            this.logo = logo;
            return this;
        }

        public Builder actionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder adpid(String adpid) {
            this.adpid = adpid;
            return this;
        }

        public Builder dcloudAdpid(String dcloudAdpid) {
            this.dcloudAdpid = dcloudAdpid;
            return this;
        }

        public Builder __id(int __id) {
            this.__id = __id;
            return this;
        }

        /**
         * Each call makes a new entry, and every entry built from this Builder shares its imgs
         * list.
         */
        public SemiNativeAdEntry build() {
            return new SemiNativeAdEntry(this);
        }
    }
}
