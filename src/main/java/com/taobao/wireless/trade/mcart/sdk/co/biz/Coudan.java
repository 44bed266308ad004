/*
 * Read-only view of a shop's add-on hint JSON; each getter reads one string key and returns null
 * when that key is absent.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/**
 * 店铺的凑单提示：标题、图片、凑单页地址
 */
public class Coudan {

    private final JSONObject data;

    public Coudan(JSONObject data) {
        // A null argument becomes an empty object, so every getter then returns null instead of
        // throwing.
        this.data = data != null ? data : new JSONObject();
    }

    public String getTitle() {
        return data.getString("title");
    }

    public String getPic() {
        return data.getString("pic");
    }

    public String getUrl() {
        return data.getString("url");
    }

    public String getSubTitle() {
        return data.getString("subTitle");
    }

    public String getSubUrl() {
        return data.getString("subUrl");
    }

    public String getNextTitle() {
        return data.getString("nextTitle");
    }
}
