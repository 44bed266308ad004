/*
 * Exposes the banner's data as plain getters over the component's fields object. Each string
 * getter returns null when its key is absent, while the one numeric getter falls back to a
 * default.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * 购物车顶部的活动横幅：图片或文字（带图标、颜色、高亮），点击打开url；关闭后一段时间内不再展示
 */
public class BannerComponent extends Component {

    public BannerComponent(JSONObject data) {
        super(data);
    }

    public String getPic() {
        return fields.getString("pic");
    }

    public String getText() {
        return fields.getString("text");
    }

    public String getIconUrl() {
        return fields.getString("iconUrl");
    }

    public String getTextColor() {
        return fields.getString("textColor");
    }

    public String getTextBgColor() {
        return fields.getString("textBgColor");
    }

    public String getBizCode() {
        return fields.getString("bizCode");
    }

    public String getResourceType() {
        return fields.getString("resourceType");
    }

    /** 用户关闭文字横幅后不再打扰的秒数 */
    public long getTextDisturbCloseSeconds() {
        // A missing value becomes 0 rather than null, so callers can compare it directly. For
        // example, 3600 means one hour.
        Long seconds = fields.getLong("textDisturbCloseSeconds");
        return seconds == null ? 0 : seconds;
    }
}
