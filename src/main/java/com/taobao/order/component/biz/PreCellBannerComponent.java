package com.taobao.order.component.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.component.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单头部信息接口model和动作处理类
 *
 */
public class PreCellBannerComponent extends Component {
    private BannerField bannerField;

    public PreCellBannerComponent() {
        super();
    }

    /**
     * Wraps the given JSON node; banner data is read from its fields object.
     */
    public PreCellBannerComponent(JSONObject data) {
        super(data);
    }

    /**
     * Each getter in this class goes through this method.
     */
    public BannerField getBannerField() {
        if (bannerField == null) {
            // Unlike the other components, a binding failure such as a type mismatch is caught
            // here. The result is null, and since null is not cached, the next call tries again.
            try {
                bannerField = mData.getObject("fields", BannerField.class);
            } catch (Exception e) {
                bannerField = null;
            }
        }

        return bannerField;
    }

    public String getIcon() {
        return getBannerField() == null ? null : getBannerField().icon;
    }

    public String getTitle() {
        return getBannerField() == null ? null : getBannerField().title;
    }

    public String getTitleColor() {
        return getBannerField() == null ? null : getBannerField().titleColor;
    }

    public String getDesc() {
        return getBannerField() == null ? null : getBannerField().desc;
    }

    /**
     * Styled text segments; each RichText pairs a string with a CSS object.
     */
    public List<RichText> getRichText() {
        return getBannerField() == null ? null : getBannerField().richTexts;
    }

    /**
     * The field is declared as ArrayList, so fastjson builds that type, but it is handed out as a
     * List.
     */
    public List<String> getThumbnails() {
        return getBannerField() == null ? null : getBannerField().thumbnails;
    }

    public String getUrl() {
        return getBannerField() == null ? null : getBannerField().url;
    }

    public String getArrowUrl() {
        return getBannerField() == null ? null : getBannerField().arrowUrl;
    }

    public static class BannerField {
        public String icon;
        public String title;
        public String desc;
        public String titleColor;
        public List<RichText> richTexts;
        /**
         * The concrete ArrayList type fixes which list class the binding creates.
         */
        public ArrayList<String> thumbnails;

        public String url;

        public String arrowUrl;
    }

    public static class RichText {
        public CSS css;
        public String richStr;
    }

    /**
     * Every style value, including bold, strikeThrough and fontSize, is kept as a raw string, so
     * interpreting it is up to the caller.
     */
    public static class CSS {
        public String fontColor;
        public String fontSize;
        public String strikeThrough;
        public String bgColor;
        public String bold;
        public String color;
        public String iconHeight;
    }
}
