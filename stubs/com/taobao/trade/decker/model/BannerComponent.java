/*
 * Stand-in for the maker's trade page framework (com.taobao.trade.decker): the data of a banner,
 * its picture ("pic") and the link it opens ("url").
 */
package com.taobao.trade.decker.model;

import com.alibaba.fastjson.JSONObject;

public class BannerComponent {

    private final JSONObject fields;

    public BannerComponent(JSONObject fields) {
        this.fields = fields == null ? new JSONObject() : fields;
    }

    public String getPic() {
        return fields.getString("pic");
    }

    public String getUrl() {
        return fields.getString("url");
    }
}
