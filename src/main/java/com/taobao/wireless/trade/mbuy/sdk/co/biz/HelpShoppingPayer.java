package com.taobao.wireless.trade.mbuy.sdk.co.biz;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object. */
public class HelpShoppingPayer {

    protected JSONObject data;

    public HelpShoppingPayer(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public String userId;

    public String getNick() {
        return data.getString("nick");
    }
}
