/*
 * Returns null without the response or its "tbcode" object; otherwise it returns a bean whose code
 * flag and jump URL are set only when "url" is non-empty.
 */
package com.taobao.search.mmd.datasource.parser;

import android.text.TextUtils;

import com.taobao.search.mmd.datasource.bean.TaoCodeBean;

import org.json.JSONObject;

public class TaoCodeParser {
    public static TaoCodeBean parseBean(JSONObject dataObject){
        if(dataObject == null){
            return null;
        }

        JSONObject taoCodeObject = dataObject.optJSONObject("tbcode");
        if(taoCodeObject == null){
            return null;
        }
        TaoCodeBean _taoCode = new TaoCodeBean();
        String jumpUrl = taoCodeObject.optString("url");
        // An empty or missing url still yields a bean, not null, with both fields as constructed.
        if(!TextUtils.isEmpty(jumpUrl)){
            _taoCode.isTaoCode = true;
            _taoCode.jumpUrl = jumpUrl;
        }
        return _taoCode;
    }
}
