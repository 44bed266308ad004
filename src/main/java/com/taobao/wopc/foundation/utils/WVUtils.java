/*
 * Reports a WopcApiResult back to a WindVane JS bridge caller as a success, with the result's JSON
 * string parsed into the WVResult data.
 */
package com.taobao.wopc.foundation.utils;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.wopc.foundation.common.WopcApiResult;
import com.taobao.wopccore.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WVUtils {

    public static void callWVOnSuccess(WVCallBackContext wvcontext, WopcApiResult wopcApiResult) {
        WVResult wvResult = new WVResult();
        wvResult.setSuccess();
        try {
            JSONObject jo = new JSONObject(wopcApiResult.toJsonString());
            wvResult.setData(jo);
        } catch (JSONException e) {
            LogUtils.e("WVUtils", "callWVOnSuccess error ", e);
        }

        // If that string fails to parse, the error is only logged and success is still sent, just
        // with no data set.
        wvcontext.success(wvResult);
    }

}
