/*
 * Holds one semi-self-rendered feed ad and turns it into JSON for the layer above. An entry is
 * made only through the nested Builder: its setters are chained in any order, and build() copies
 * each field into a new entry. getJSONObject() writes the image and text fields as given and maps
 * the numeric action type and show mode codes to strings. The two ad slot ids and the serial id
 * are read through getters; the slot ids are not written to the JSON.
 */
package io.dcloud.feature.ad.csj;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 穿山甲半自渲染信息流广告实体类
 */
public class SemiNativeAdEntry {
    /**
     * The same list reference passed to the Builder is kept, so later changes to that list show up
     * in the JSON.
     */
    private final List<String> imgs;    //图片URL列表
    private final String img;        //图片URL
    private final String buttonText; //广告语义按钮-按钮文字
    private final float imgWidth;    //图片的宽度
    private final float imgHeight;    //图片的高度
    private final String provider;
    private String sourceIcon; //广告来源-icon图标URL
    private int sourceId;    //广告来源-icon图标ID
    private String title;  //广告标题
    private String description; //广告内容
    private String logo;           //广告标识
    /**
     * Any code other than 2 to 5, including the default 0 when the Builder never set it, is
     * written as "other".
     */
    private int actionType;      //广告行为：外部 -> 2、内部 -> 3、下载 -> 4、拨号 -> 5
    private int __id;            //流水id
    /**
     * Mapped in getJSONObject: 2 small, 3 large, 4 multiple, 5 video, anything else "other".
     */
    private int showMode;      //广告展示类型
    /**
     * This and dcloudAdpid are exposed only through getters and are not part of the JSON output.
     */
    private String adpid;        //原生广告位参数
    private String dcloudAdpid;  //原生广告位参数，用来标记uniapp暴露给上层开发者的广告位id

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
     * Private, so instances come only from Builder.build(). A field added to both classes must
     * also be copied here, or it keeps its default value.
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
     * 获取广告bean对象的JSON格式数据
     * @return 数据对象
     */
    public JSONObject getJSONObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null list or a null string
            // field is simply absent from the result rather than set to JSON null.
            jsonObject.put("imgs", imgs == null ? null : new JSONArray(imgs));
            jsonObject.put("img", img);
            jsonObject.put("buttonText", buttonText);
            // The floats widen to double, and put throws JSONException for NaN or infinity; that
            // jumps to the catch and leaves every later key unset.
            jsonObject.put("imgWidth", imgWidth);
            jsonObject.put("imgHeight", imgHeight);
            jsonObject.put("provider", provider);
            jsonObject.put("sourceIcon", sourceIcon);
            jsonObject.put("sourceId", sourceId);
            jsonObject.put("title", title);
            jsonObject.put("description", description);
            jsonObject.put("logo", logo);
            // For example, actionType 4 becomes "download", while 1 or 0 becomes "other".
            switch (actionType) {
                case 2:
                    jsonObject.put("actionType", "outer");
                    break;
                case 3:
                    jsonObject.put("actionType", "inner");
                    break;
                case 4:
                    jsonObject.put("actionType", "download");
                    break;
                case 5:
                    jsonObject.put("actionType", "dial");
                    break;
                default:
                    jsonObject.put("actionType", "other");
                    break;
            }
            jsonObject.put("__id", __id);
            switch (showMode) {
                case 2:
                    jsonObject.put("showMode", "small");
                    break;
                case 3:
                    jsonObject.put("showMode", "large");
                    break;
                case 4:
                    jsonObject.put("showMode", "multiple");
                    break;
                case 5:
                    jsonObject.put("showMode", "video");
                    break;
                default:
                    jsonObject.put("showMode", "other");
                    break;
            }
        } catch (JSONException e) {
            // The error is only printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 模板 bean 对象的构建类
     */
    public static class Builder {
        private List<String> imgs;
        private String img;
        private String buttonText;
        private float imgWidth;
        private float imgHeight;
        private String provider;
        private String sourceIcon;
        private int sourceId;
        private String title;
        private String description;
        private String logo;
        private int actionType;
        private int __id;
        private int showMode;
        private String adpid;
        private String dcloudAdpid;

        /**
         * Each setter overwrites any earlier value and returns the same Builder for chaining.
         * Fields never set keep Java defaults: null, 0 or 0.0.
         */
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
         * Can be called repeatedly; every entry built this way shares the same imgs list
         * reference.
         */
        public SemiNativeAdEntry build() {
            return new SemiNativeAdEntry(this);
        }
    }
}
