/*
 * Wraps one option's JSON object and reads its id, name, memo and flags; setMemo is its one write.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONObject;

/** Read-only view over one option's JSON object; a null object is rejected at construction. */
public class SelectOption {

    protected JSONObject data;

    public SelectOption(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Writes into the wrapped object itself, so the new memo shows through getData and any other
     * view over the same object.
     */
    public void setMemo(String memo) {
        data.put("memo", memo);
    }

    public String getId() {
        return data.getString("id");
    }

    public String getName() {
        return data.getString("name");
    }

    /**
     * getBooleanValue reads a missing "disabled" as false, so an option is enabled unless the data
     * says otherwise.
     */
    public boolean isDisabled() {
        return data.getBooleanValue("disabled");
    }

    public boolean isHighLight() {
        return data.getBooleanValue("highLight");
    }

    public String getMemo() {
        return data.getString("memo");
    }
}
