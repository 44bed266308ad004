/*
 * Adapts MTOP outcomes to Weex JS callbacks as fastjson objects, with no string round trip.
 * Successes go to one callback and every failure goes to the other.
 */
package com.taobao.wopccore.manager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.wopccore.common.WopcError;

public class WopcMtopWXCallBack implements WopcMtopCallBack {

    /**
     * Both callbacks are invoked without a null check, so a null callback throws once its path
     * runs.
     */
    private JSCallback mSuccess;
    private JSCallback mFailure;

    public WopcMtopWXCallBack(JSCallback successCallBack, JSCallback failureCallBack) {
        super();
        mSuccess = successCallBack;
        mFailure = failureCallBack;
    }


    @Override
    public void onSuccess(JSONObject response) {
        callMtopSuccess(mSuccess, response);
    }


    @Override
    public void onFailure(String errorCode, String errorMsg, JSONObject errorData) {
        callMtopFailure(mFailure, errorCode, errorMsg, errorData);
    }

    @Override
    public void onFailure(WopcError.ErrorType errorType) {
        mFailure.invoke(errorType.toJson());
    }

    private void callMtopSuccess(JSCallback sucCB, JSONObject data) {
        JSONObject jsonObj = new JSONObject();
        // The whole response is nested, so {"a":1} is delivered as {"data":{"a":1}}.
        jsonObj.put("data", data);
        sucCB.invoke(jsonObj);
    }

    private void callMtopFailure(JSCallback errCB, String errCode, String errMsg, JSONObject data) {
        JSONObject errorData = WopcError.buildErrorJson(errCode, errMsg);
        // The error data sits as an object beside the code and message fields built by
        // WopcError.buildErrorJson.
        errorData.put("data", data);
        errCB.invoke(errorData);

    }
}
