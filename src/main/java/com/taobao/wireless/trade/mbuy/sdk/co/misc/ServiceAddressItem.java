/*
 * Wraps one item entry of the service address lists and reads its picture and title. A null object
 * is rejected with IllegalStateException at construction.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.misc;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object. */
public class ServiceAddressItem {

    protected JSONObject data;

    public ServiceAddressItem(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public String getPic() {
        return data.getString("pic");
    }

    public String getTitle() {
        return data.getString("title");
    }
}
