package com.alibaba.triver.ebiz.request;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/** Reads the gateway's answers of the address requests: the body as JSON, and its data as the request's answer type. */
final class AddressResponses {

    private AddressResponses() {
    }

    static JSONObject body(byte[] data) {
        try {
            return JSONObject.parseObject(new String(data, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            RVLogger.e("AddressResponses", "unreadable answer", e);
            return null;
        }
    }

    static <T> T data(byte[] data, Class<T> type) {
        JSONObject body = body(data);
        JSONObject result = body == null ? null : body.getJSONObject("data");
        return result == null ? null : result.toJavaObject(type);
    }
}
