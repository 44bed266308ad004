/*
 * Adapts WopcMtopCallBack results to a windmill JSInvokeContext: success data goes through as a
 * HashMap, failures as error JSON passed to failed.
 */
package com.taobao.wopccore.manager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.wopccore.common.WopcError;

import java.util.HashMap;

public class WopcMtopWMLCallBack implements WopcMtopCallBack {

    private JSInvokeContext mContext;

    public WopcMtopWMLCallBack(JSInvokeContext context) {
        mContext = context;
    }


    @Override
    public void onSuccess(JSONObject successData) {
        // The JSON object's entries are copied into a new HashMap before it is handed to the JS
        // context.
        mContext.success(new HashMap<>(successData));

    }

    @Override
    public void onFailure(String errorCode, String errorMsg, JSONObject errorInfo) {
        // The error JSON is extended with the code under error, the message under both message and
        // errorMessage, and errorInfo under data.
        JSONObject resultEntity = WopcError.buildErrorJson(errorCode, errorMsg);
        resultEntity.put("error", errorCode);
        resultEntity.put("message", errorMsg);
        resultEntity.put("errorMessage", errorMsg);
        resultEntity.put("data", errorInfo);
        mContext.failed(resultEntity);
    }

    @Override
    public void onFailure(WopcError.ErrorType errorType) {
        // Same key layout as the other failure path, taken from the error type, but with no data
        // entry.
        JSONObject resultEntity = errorType.toJson();
        resultEntity.put("error", errorType.errorCode);
        resultEntity.put("message", errorType.errorMsg);
        resultEntity.put("errorMessage", errorType.errorMsg);
        mContext.failed(resultEntity);
    }
}
