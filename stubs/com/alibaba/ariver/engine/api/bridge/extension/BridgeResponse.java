// Stand-in for the mini app engine's bridge answer (com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse): the JSON that a
// bridge API answers with, a success, a value or an error (code and message); called members only.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {

    public static final BridgeResponse SUCCESS = newValue("success", true);
    public static final Error NOT_FOUND = new Error(1, "not found");
    public static final Error INVALID_PARAM = new Error(2, "invalid parameter");
    public static final Error UNKNOWN_ERROR = new Error(3, "unknown error");
    public static final Error FORBIDDEN_ERROR = new Error(4, "forbidden");

    private final JSONObject value;

    public BridgeResponse() {
        this(new JSONObject());
    }

    /** An answer of these values. */
    public BridgeResponse(JSONObject value) {
        this.value = value == null ? new JSONObject() : value;
    }

    public static BridgeResponse newValue(String key, Object value) {
        BridgeResponse response = new BridgeResponse();
        response.value.put(key, value);
        return response;
    }

    public static Error newError(int errorCode, String errorMessage) {
        return new Error(errorCode, errorMessage);
    }

    public JSONObject get() {
        return value;
    }

    public static class Error extends BridgeResponse {
        public final int errCode;
        public final String errMsg;

        public Error(int errorCode, String errorMessage) {
            errCode = errorCode;
            errMsg = errorMessage;
            get().put("error", errorCode);
            get().put("errorMessage", errorMessage);
        }

        public int getErrorCode() {
            return errCode;
        }

        public String getErrorMessage() {
            return errMsg;
        }
    }
}
