/*
 * Stand-in for the inside SDK's action result (api.result.OperationResult): the code, the action's
 * biz type and the result text.
 */
package com.alipay.android.phone.inside.api.result;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationResult<T extends ResultCode> {
    private T code;
    private String bizType;
    private String result;

    public OperationResult(T code, String bizType) {
        this.code = code;
        this.bizType = bizType;
    }

    public T getCode() {
        return code;
    }

    public void setCode(T code) {
        this.code = code;
    }

    public String getBizType() {
        return bizType;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code == null ? null : code.getValue());
            json.put("memo", code == null ? null : code.getMemo());
            json.put("bizType", bizType);
            json.put("result", result);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
