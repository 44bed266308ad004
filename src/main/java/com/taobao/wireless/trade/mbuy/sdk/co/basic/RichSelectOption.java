/*
 * Wraps one option's JSON object and reads its id, name, highlight and disabled flags, and tips on
 * demand. Null data is rejected at construction, so every getter reads from a non-null object.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RichSelectOption {

    private List<String> tips;
    private JSONObject data;

    public RichSelectOption(JSONObject data) {
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public String getOptionId() {
        return data.getString("optionId");
    }

    public String getName() {
        return data.getString("name");
    }

    public boolean isHighLight() {
        Boolean isHighLight = data.getBoolean("highLight");
        // A missing "highLight" key counts as false; isDisabled does the same for "disabled".
        return isHighLight != null ? isHighLight : false;
    }

    public boolean isDisabled() {
        Boolean isDisabled = data.getBoolean("disabled");
        return isDisabled != null ? isDisabled : false;
    }

    public List<String> getTips() {
        // Tips are built once and cached; later calls return the same list instance.
        if (this.tips != null) {
            return this.tips;
        }

        this.tips = new ArrayList<String>();
        JSONArray jsonArray = data.getJSONArray("tips");
        if (jsonArray != null && jsonArray.size() > 0) {
            for (Object tipsItem : jsonArray) {
                // Each tip is stringified with String.valueOf, so a null element becomes "null"
                // and numbers become their text. A missing or empty array caches an empty list.
                tips.add(String.valueOf(tipsItem));
            }
        }

        return this.tips;
    }

    public String getId() {
        return getOptionId();
    }
}
