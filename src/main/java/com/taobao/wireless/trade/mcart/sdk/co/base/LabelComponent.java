/*
 * A component read through its "title" and "leftIcon" fields. getTitle reads the same field as the
 * base-class getter it overrides.
 */
package com.taobao.wireless.trade.mcart.sdk.co.base;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * 列表顶部的提示条：左侧图标与文字
 */
public class LabelComponent extends Component {

    public LabelComponent(JSONObject data) {
        super(data);
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public String getLeftIcon() {
        return fields.getString("leftIcon");
    }
}
