package com.taobao.wopccore.manager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.common.WopcError;

/**
 * The answer of a gateway request that an open-platform page (H5, Weex or Windmill) sent through WopcMtopManager:
 * the data, the gateway's error, or a parameter error found before sending.
 */
public interface WopcMtopCallBack {
    void onSuccess(JSONObject response);

    void onFailure(String errorCode, String errorMsg, JSONObject errorData);

    void onFailure(WopcError.ErrorType errorType);
}
