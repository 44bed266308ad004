/*
 * Parses an mtop JSON reply into public fields and returns itself for chaining.
 */
package com.taobao.android.ssologinwrapper.remote;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析mtop接口的返回：ret数组第一项为"错误码::错误信息"，SUCCESS表示成功，data为业务数据
 */
public class ApiResponse {
    public boolean success;
    public String errCode;
    public String errInfo;
    public JSONObject data;

    public ApiResponse parseResult(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        JSONArray ret = json.optJSONArray("ret");
        if (ret != null && ret.length() > 0) {
            // Splits at the first "::" only, so "A::b::c" gives code A and info "b::c"; with no
            // separator, info is empty.
            String[] codeAndInfo = ret.getString(0).split("::", 2);
            errCode = codeAndInfo[0];
            errInfo = codeAndInfo.length > 1 ? codeAndInfo[1] : "";
        }
        // Without a ret array, errCode keeps its earlier value (null on a fresh object), so
        // success is false.
        success = "SUCCESS".equals(errCode);
        data = json.optJSONObject("data");
        return this;
    }
}
