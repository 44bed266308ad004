/*
 * Wraps one payer of a help-shopping order: the user id and icon url are copied into public fields
 * once, while the nick is read on every call.
 */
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
        // Copied at construction, so later changes to the object are not seen in these fields.
        this.userId = data.getString("userId");
        this.iconUrl = data.getString("iconUrl");
    }

    public String userId;
    public String iconUrl;

    public String getNick() {
        return data.getString("nick");
    }
}
