/*
 * Wraps one group's JSON object from a multi-select component and reads its title, memo, limit and
 * options. getOptions builds fresh SelectOption views over the same option objects on every call,
 * and contains scans those views by id.
 */
package com.taobao.wireless.trade.mbuy.sdk.co.basic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of options of a multi-select component; "max" limits how many of the group may be
 * chosen (0: no limit).
 */
public class MultiSelectGroup {

    protected JSONObject data;

    public MultiSelectGroup(JSONObject data) {
        // A null object is rejected here, so every getter below can read data without its own
        // check.
        if (data == null) {
            throw new IllegalStateException();
        }
        this.data = data;
    }

    public String getTitle() {
        return data.getString("title");
    }

    public String getMemo() {
        return data.getString("memo");
    }

    public int getMax() {
        return data.getIntValue("max");
    }

    public List<SelectOption> getOptions() {
        List<SelectOption> options = new ArrayList<SelectOption>();
        JSONArray array = data.getJSONArray("options");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // A null element in "options" makes the SelectOption constructor throw
                // IllegalStateException.
                options.add(new SelectOption(array.getJSONObject(i)));
            }
        }
        return options;
    }

    public boolean contains(String optionId) {
        for (SelectOption option : getOptions()) {
            // Options with no id are skipped, and a null optionId never matches.
            if (option.getId() != null && option.getId().equals(optionId)) {
                return true;
            }
        }
        return false;
    }
}
