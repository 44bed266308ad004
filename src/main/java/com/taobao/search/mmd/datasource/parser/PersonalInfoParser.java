package com.taobao.search.mmd.datasource.parser;

import android.text.TextUtils;

import com.taobao.search.mmd.datasource.bean.PersonalInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the answer's personal search helper: "cat", "isAdd", "isEnabled", "name", "show",
 * "showTitle", "carImgUrl", "h5url" and "tags".
 */
public class PersonalInfoParser {

    /** The helper, or null (no helper) without a category. */
    public static PersonalInfoBean parsePersonalizationBean(JSONObject object) {
        if (object == null || TextUtils.isEmpty(object.optString("cat"))) {
            return null;
        }
        PersonalInfoBean bean = new PersonalInfoBean();
        bean.cat = object.optString("cat");
        bean.isAdd = object.optBoolean("isAdd");
        bean.isEnabled = object.optBoolean("isEnabled");
        bean.name = object.optString("name");
        bean.show = object.optString("show");
        bean.showTitle = object.optString("showTitle");
        bean.carImgUrl = object.optString("carImgUrl");
        bean.h5url = object.optString("h5url");
        JSONArray tags = object.optJSONArray("tags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                bean.tags.add(tags.optString(i));
            }
        }
        return bean;
    }
}
