// Stand-in for the mini app engine's bridge answer (com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse): the JSON that a
// bridge API answers with, a success, a value or an error (code and message); called members only.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {

    public static final BridgeResponse SUCCESS = newValue("success", true);

    private final JSONObject value = new JSONObject();

    public static BridgeResponse newValue(String key, Object value) {
        BridgeResponse response = new BridgeResponse();
        response.value.put(key, value);
        return response;
    }

    public JSONObject get() {
        return value;
    }

    public static class Error extends BridgeResponse {
        public Error(int errorCode, String errorMessage) {
            get().put("error", errorCode);
            get().put("errorMessage", errorMessage);
        }
    }
}
