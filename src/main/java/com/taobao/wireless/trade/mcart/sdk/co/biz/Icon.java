/*
 * Read-only view of one badge JSON entry; getters return null for missing keys.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/** 一个角标：文字或图片 */
public class Icon {
    private final JSONObject data;

    public Icon(JSONObject data) {
        // Null input becomes an empty object, since getBizIcon can pass null array elements.
        this.data = data != null ? data : new JSONObject();
    }

    public String getTitle() {
        return data.getString("title");
    }

    public String getText() {
        return data.getString("text");
    }

    public String getPic() {
        return data.getString("pic");
    }
}
