/*
 * Read-only wrapper over a group's promotion JSON, created by GroupComponent.getGroupPromotion
 * only when that object exists; each getter returns one string key or null.
 */
package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/** 组的优惠：标题、图标与下一档的提示 */
public class GroupPromotion {
    private final JSONObject data;

    public GroupPromotion(JSONObject data) {
        // A null argument is stored as given, so the getters need a non-null object.
        this.data = data;
    }

    public String getTitle() {
        return data.getString("title");
    }

    public String getPic() {
        return data.getString("pic");
    }

    /** 点击组优惠时打开的页面 */
    public String getUrl() {
        return data.getString("url");
    }

    public String getNextTitle() {
        return data.getString("nextTitle");
    }

    public String getSubTitle() {
        return data.getString("subTitle");
    }
}
