/*
 * Adapts MTOP request outcomes to a WindVane bridge callback. Each result is turned into an
 * org.json object and handed to WindvaneUtils.callBackInternal with a success flag. Successes are
 * serialized to a string and reparsed so the payload sits under a "data" key. Failures combine an
 * error code and message with the error data as a string.
 */
package com.taobao.wopccore.manager;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.utils.WindvaneUtils;

import org.json.JSONException;

public class WopcMtopWVCallBack implements WopcMtopCallBack {

    /**
     * The WindVane context that receives every outcome; it is set once in the constructor and
     * shared by all three callbacks.
     */
    private WVCallBackContext callBackContext;

    public WopcMtopWVCallBack(WVCallBackContext callBackContext) {
        super();
        this.callBackContext = callBackContext;
    }

    @Override
    public void onSuccess(JSONObject response) {
        callMtopSuccess(callBackContext, response.toJSONString());
    }

    @Override
    public void onFailure(String errorCode, String errorMsg, JSONObject errorData) {
        // A null errorData becomes an empty string, so the error JSON still carries a data key, as
        // "data":"".
        callMtopError(callBackContext, errorData == null ? "" : errorData.toJSONString(), errorCode, errorMsg);
    }

    @Override
    public void onFailure(WopcError.ErrorType errorType) {
        WVResult result = new WVResult();
        result.setResult("HY_FAILED");
        result.setData(WopcError.ErrorType.PARAM_ERROR.toH5Json());
        callBackContext.error(result);
    }

    private void callMtopSuccess(WVCallBackContext callBackContext, String data) {
        org.json.JSONObject result;
        // Reparsing nests the response as an object, so {"a":1} becomes {"data":{"a":1}}.
        try {
            result = new org.json.JSONObject();
            org.json.JSONObject jsonData = new org.json.JSONObject(data);
            result.put("data", jsonData);
        } catch (Exception e) {
            // If parsing fails, a fresh empty object replaces any partly built result, and the
            // caller still receives a success callback.
            result = new org.json.JSONObject();
        }
        WindvaneUtils.callBackInternal(true, callBackContext, result);

    }

    private void callMtopError(WVCallBackContext callBackContext, String data, String errorCode, String errorMsg) {
        org.json.JSONObject result = getErrorResultJson(errorCode, errorMsg, data);
        WindvaneUtils.callBackInternal(false, callBackContext, result);
    }

    private org.json.JSONObject getErrorResultJson(String errorCode, String errorMsg, String data) {
        org.json.JSONObject errorJson = null;
        try {
            errorJson = WopcError.buildH5ErrorJson(errorCode, errorMsg);
            // The data is stored as a JSON string, not as a nested object as on the success path.
            errorJson.put("data", data);
        } catch (JSONException e) {
            // If adding data throws, the code and message are discarded too, and an empty object
            // is sent.
            errorJson = new org.json.JSONObject();
        }
        return errorJson;
    }
}
