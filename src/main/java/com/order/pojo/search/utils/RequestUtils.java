/*
 * Builds an MtopRequest from an API name, version and parameter map, with the ecode and session
 * flags set; an empty or null API name yields null instead of a request.
 */
package com.order.pojo.search.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class RequestUtils {

    private static String TAG = RequestUtils.class.getSimpleName();

    /**
     * 封装业务请求参数
     */
    public static MtopRequest getMtopRequest(String api, String version, Map<String, String> data) {
        MtopRequest mtopRequest = null;
        if (TextUtils.isEmpty(api)) {
            return mtopRequest;
        }
        mtopRequest = new MtopRequest();
        mtopRequest.setApiName(api);
        mtopRequest.setVersion(version);
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);

        // A null or empty map leaves the request data unset rather than sending an empty JSON
        // object; any other map is serialized with fastjson.
        if (data != null && !data.isEmpty()) {
            mtopRequest.setData(JSONObject
                    .toJSONString(data));
        }

        String message = "getMtopRequest(),mtopRequest:" + mtopRequest;
        return mtopRequest;
    }
}
