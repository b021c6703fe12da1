/*
 * Holds one loaded ad's display fields and writes them as the JSON object a page receives. Values
 * are set through the chained Builder and copied once by the private constructor, so an entry
 * cannot change after build(). getJSONObject writes the strings and sizes as they are and turns
 * the two integer codes into words. Fields left unset keep Java defaults: null for strings and the
 * list, 0 for sizes and codes.
 */
package io.dcloud.feature.ad.gdt;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通半自渲染信息流广告实体类. adpid and dcloudAdpid are read through getters and are not part
 * of the JSON.
 */
public class SemiNativeAdEntry {
    /**
     * The list given to Builder.imgs is stored by reference, not copied. Later changes to that
     * list therefore show up in the JSON.
     */
    private final List<String> imgs;
    private final String img;
    private final String buttonText;
    /**
     * The image width and height are written as numbers. An entry built without them reports 0.0.
     */
    private final float imgWidth;
    private final float imgHeight;
    /**
     * The provider string is written as given. The code only ever sets it through
     * Builder.provider.
     */
    private final String provider;
    private final String sourceIcon;
    private final String title;
    private final String description;
    private final int actionType;      //广告行为：下载 -> 1、其他 -> 2
    /**
     * This is the number a caller later sends back as "__id" to find the entry again. It is
     * written to the JSON as an integer.
     */
    private final int __id;
    private final int showMode;      //广告样式：大图 -> 1、视频 -> 2、三图 -> 3、小图 -> 4
    private final String adpid;
    private final String dcloudAdpid;

    /**
     * The lookup code compares against this getter.
     */
    public int get__id() {
        return __id;
    }

    /**
     * This getter and getDcloudAdpid are the only way to read the two ids kept out of the JSON.
     */
    public String getAdpid() {
        return adpid;
    }

    public String getDcloudAdpid() {
        return dcloudAdpid;
    }

    /**
     * Every builder field is copied here. Because the constructor is private, build() is the only
     * way to create an entry.
     */
    private SemiNativeAdEntry(Builder builder) {
        imgs = builder.imgs;
        img = builder.img;
        buttonText = builder.buttonText;
        imgWidth = builder.imgWidth;
        imgHeight = builder.imgHeight;
        provider = builder.provider;
        sourceIcon = builder.sourceIcon;
        title = builder.title;
        description = builder.description;
        actionType = builder.actionType;
        __id = builder.__id;
        showMode = builder.showMode;
        adpid = builder.adpid;
        dcloudAdpid = builder.dcloudAdpid;
    }

    /**
     * Codes outside the lists above, including an unset 0, are written as "other".
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // On Android, JSONObject.put with a null value removes the key. A null list, or any
            // null string below, is therefore left out of the object instead of being written as
            // null.
            jsonObject.put("imgs", imgs == null ? null : new JSONArray(imgs));
            jsonObject.put("img", img);
            jsonObject.put("buttonText", buttonText);
            // Floats widen to double, and put(String, double) rejects NaN and infinities with
            // JSONException. That is one reason the body sits inside the try.
            jsonObject.put("imgWidth", imgWidth);
            jsonObject.put("imgHeight", imgHeight);
            jsonObject.put("provider", provider);
            jsonObject.put("sourceIcon", sourceIcon);
            jsonObject.put("title", title);
            jsonObject.put("description", description);
            // Worked example: actionType 1 writes "download" and 2 writes "inner". An unset 0
            // falls to the default branch.
            switch (actionType) {
                case 1:
                    jsonObject.put("actionType", "download");
                    break;
                case 2:
                    jsonObject.put("actionType", "inner");
                    break;
                default:
                    jsonObject.put("actionType", "other");
                    break;
            }
            jsonObject.put("__id", __id);
            // Worked example: showMode 3 writes "multiple". A builder that never called showMode
            // writes "other".
            switch (showMode) {
                case 1:
                    jsonObject.put("showMode", "large");
                    break;
                case 2:
                    jsonObject.put("showMode", "video");
                    break;
                case 3:
                    jsonObject.put("showMode", "multiple");
                    break;
                case 4:
                    jsonObject.put("showMode", "small");
                    break;
                default:
                    jsonObject.put("showMode", "other");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Each setter returns the same builder so calls can be chained. Every call to build() makes a
     * new entry, but all of them share one imgs list reference.
     */
    public static class Builder {
        private List<String> imgs;
        private String img;
        private String buttonText;
        private float imgWidth;
        private float imgHeight;
        private String provider;
        private String sourceIcon;
        private String title;
        private String description;
        private int actionType;
        private int __id;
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

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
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

        public SemiNativeAdEntry build() {
            return new SemiNativeAdEntry(this);
        }
    }
}
