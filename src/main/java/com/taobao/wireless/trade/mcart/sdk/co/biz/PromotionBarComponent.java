/*
 * Cross-shop promotion bar component that only reads display strings from the inherited fields;
 * every getter returns null when its key is missing, and nothing is written back.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * 跨店满减的活动条：标题、下一档提示、图标、背景与文字颜色、活动页地址
 */
public class PromotionBarComponent extends Component {

    public PromotionBarComponent(JSONObject data) {
        super(data);
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public String getNextTitle() {
        return fields.getString("nextTitle");
    }

    /**
     * The cross-shop title is a separate key from "title", and both may be present.
     */
    public String getCrossShopTitle() {
        return fields.getString("crossShopTitle");
    }

    public String getPic() {
        return fields.getString("pic");
    }

    public String getUrl() {
        return fields.getString("url");
    }

    public String getFontColor() {
        return fields.getString("fontColor");
    }

    public String getBackgroundPic() {
        return fields.getString("backgroundPic");
    }

    public String getBackgroundLeftColor() {
        // The left and right colours are read independently, so one can be set without the other.
        return fields.getString("backgroundLeftColor");
    }

    public String getBackgroundRightColor() {
        return fields.getString("backgroundRightColor");
    }
}
