/*
 * Holds one native ad's display data; instances are built with the nested Builder and turned into
 * a JSONObject by getJSONObject. The Builder copies each value as given with no checks, so unset
 * strings and lists stay null and unset numbers stay 0. getJSONObject writes the display fields
 * and maps the numeric showMode to a text label. adpid and dcloudAdpid are left out of the JSON
 * and read through their getters.
 */
package io.dcloud.feature.ad.ks;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SemiNativeAdEntry {
    /**
     * 组图
     */
    private final List<String> imgs;
    /**
     * 大图
     */
    private final String img;
    private final String buttonText;
    /**
     * Width and height are written as numbers in the JSON, exactly as given.
     */
    private final float imgWidth;
    private final float imgHeight;

    private final String provider;

    private String sourceIcon;
    private int sourceId;

    /**
     * 广告标题
     */
    private String title;

    /**
     * 广告描述
     */
    private String description;

    /**
     * 广告-图标链接
     */
    private String logo;

    private int actionType;


    /**
     * Identifier written to the JSON under "__id".
     */
    private int __id;

    /**
     * 1 maps to "video", 2 to "single" and 3 to "group" in the JSON.
     */
    private int showMode;


    /**
     * Slot id, available through getAdpid only.
     */
    private String adpid;

    /**
     * Shared adpid, available through getDcloudAdpid only.
     */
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
     * Each setter returns the same builder so calls chain; a setter called twice keeps the last
     * value, and build may be called repeatedly, each time making a new entry.
     */
    public static class Builder {
        private int showMode;
        private List<String> imgs;
        private String img;
        private String buttonText;
        private float imgWidth;
        private float imgHeight;

        private String provider;
        private String sourceIcon;
        private String title;
        private String description;
        private String logo;
        private int actionType;


        private int __id;
        private int sourceId;
        private String adpid, dcloudAdpid;


        public Builder showMode(int showMode) {
            this.showMode = showMode;
            return this;
        }

        /**
         * The list is stored by reference here and in the entry, so entries built from this
         * builder share it with the caller.
         */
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

        public Builder __id(int __id) {
            this.__id = __id;
            return this;
        }

        public Builder dcloudAdpid(String dcloudAdpid) {
            this.dcloudAdpid = dcloudAdpid;
            return this;
        }

        public Builder adpid(String adpid) {
            this.adpid = adpid;
            return this;
        }

        /**
         * No field is required: an untouched builder yields nulls, zeros and showMode "unknown".
         */
        public SemiNativeAdEntry build() {
            return new SemiNativeAdEntry(this);
        }
    }

    /**
     * Private, so entries come only from Builder.build.
     */
    private SemiNativeAdEntry(Builder builder) {
        this.imgs = builder.imgs;
        this.img = builder.img;
        this.buttonText = builder.buttonText;
        this.imgWidth = builder.imgWidth;
        this.imgHeight = builder.imgHeight;
        this.provider = builder.provider;
        this.sourceIcon = builder.sourceIcon;
        this.sourceId = builder.sourceId;
        this.title = builder.title;
        this.description = builder.description;
        this.logo = builder.logo;
        this.actionType = builder.actionType;
        this.__id = builder.__id;
        this.showMode = builder.showMode;
        this.adpid = builder.adpid;
        this.dcloudAdpid = builder.dcloudAdpid;
    }

    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the name, so a null list or string leaves
            // its key out of the object.
            jsonObject.put("imgs", imgs == null ? null : new JSONArray(imgs));
            jsonObject.put("img", img);
            jsonObject.put("buttonText", buttonText);
            // A NaN or infinite float makes put throw; the catch below then keeps only the keys
            // written before it.
            jsonObject.put("imgWidth", imgWidth);
            jsonObject.put("imgHeight", imgHeight);
            jsonObject.put("provider", provider);
            jsonObject.put("sourceIcon", sourceIcon);
            jsonObject.put("sourceId", sourceId);
            jsonObject.put("title", title);
            jsonObject.put("description", description);
            jsonObject.put("logo", logo);
            jsonObject.put("__id", __id);
            // Any showMode other than 1, 2 or 3 is written as "unknown"; e.g. a builder that never
            // called showMode leaves 0 and gets "unknown".
            switch (showMode) {
                case 1:
                    jsonObject.put("showMode", "video");
                    break;
                case 2:
                    jsonObject.put("showMode", "single");
                    break;
                case 3:
                    jsonObject.put("showMode", "group");
                    break;
                default:
                    jsonObject.put("showMode", "unknown");
                    break;
            }
        } catch (JSONException e) {
            // The partly filled object is still returned after a failed put.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
