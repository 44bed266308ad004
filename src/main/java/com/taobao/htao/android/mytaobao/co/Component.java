/*
 * Base for every parsed component: keeps the "fields" object and "tag" string of one JSON entry.
 */
package com.taobao.htao.android.mytaobao.co;

import org.json.JSONObject;

public class Component {
    public JSONObject mFields;
    public String mTag;

    public Component(JSONObject object) {
        mFields = object.optJSONObject("fields");
        mTag = object.optString("tag");
    }
}
