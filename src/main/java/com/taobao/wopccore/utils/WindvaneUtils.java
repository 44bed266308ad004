/*
 * Builds WindVane callback results for H5 JS API calls and delivers them through a
 * WVCallBackContext. Error paths wrap a JSON body from WopcError in a WVResult marked "HY_FAILED"
 * and call error(), while success paths call success(). callBackInternal is the shared sender for
 * most of them. The deprecated MTOP variants either answer through the callback or, for
 * asynchronous calls, fire the named event to the page with the JSON as a string.
 */
package com.taobao.wopccore.utils;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.wopcsdk.h5.plugin.OldWopcMtopPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装WopcCore 与 windvane的通信过程
 *
 */
public class WindvaneUtils {

    /**
     * h5 jsapi返回错误
     * @param error
     */
    public static void callError(WVCallBackContext wvCallBackContext, WopcError.ErrorType error){
        callBackInternal(false, wvCallBackContext, error.toH5Json());
    }

    /**
     * h5 jsapi返回错误
     * @param wvCallBackContext
     * @param errorCode
     * @param errorMsg
     */
    public static void callError(WVCallBackContext wvCallBackContext,String errorCode,String errorMsg){
        callBackInternal(false, wvCallBackContext, WopcError.buildH5ErrorJson(errorCode, errorMsg));
    }

    /**
     * h5 jsapi 授权认证成功
     * **/
    public static void callDoAuthSuccess(final WVCallBackContext wvCallBackContext) {

        WVResult wvResult = new WVResult();
        JSONObject result = new JSONObject();

        try{
            // The auth variants add an explicit "success" flag to the data, which callBackInternal
            // callers do not get.
            result.put("success", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        wvResult.setData(result);
        wvCallBackContext.success(wvResult);
    }

    /**
     * h5 jsapi 授权认证失败
     *
     * @param wvCallBackContext
     * @param errorCode
     * @param errorMsg
     */
    public static void callDoAuthError(final WVCallBackContext wvCallBackContext, String errorCode, String errorMsg) {

        WVResult wvResult = new WVResult();
        // Set by hand here because this method bypasses callBackInternal, which is where the other
        // error paths get "HY_FAILED".
        wvResult.setResult("HY_FAILED");
        JSONObject result = WopcError.buildH5ErrorJson(errorCode, errorMsg);
        try{
            result.put("success", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        wvResult.setData(result);
        wvCallBackContext.error(wvResult);
    }

    /**
     *　调用ＭｔｏｐＡＰＩ成功
     *
     * @param data
     * @param wvCallBackContext
     */
    @Deprecated
    public static void callMtopSuccess(OldWopcMtopPlugin.MtopApiParam mtopApiParams, WVCallBackContext wvCallBackContext, String data){
        JSONObject jsonObject = getSuccessResultJson(data);

        // Asynchronous calls get no success or error callback and receive the result only through
        // the event named in the params.
        if (mtopApiParams.isAsync) {
            wvCallBackContext.fireEvent(mtopApiParams.eventName, jsonObject.toString());
        }else {
            callBackInternal(true, wvCallBackContext, jsonObject);
        }
    }

    /**
     * 调用ＭｔｏｐＡＰＩ失败
     *
     * @param errorCode
     * @param errorMsg
     * @param wvCallBackContext
     */
    @Deprecated
    public static void callMtopError(OldWopcMtopPlugin.MtopApiParam mtopApiParams, WVCallBackContext wvCallBackContext, String data, String errorCode, String errorMsg){
        JSONObject jsonObject = getErrorResultJson (errorCode, errorMsg, data);
        if (mtopApiParams.isAsync) {
            // The async error event carries the same error JSON but has no failure marker beyond
            // its contents.
            wvCallBackContext.fireEvent(mtopApiParams.eventName, jsonObject.toString());
        }else{
            callBackInternal(false, wvCallBackContext, jsonObject);
        }
    }

    /**
     * 封装结果并回调给h5
     * @param success
     * @param wvCallBackContext
     * @param json
     */
    public static void callBackInternal (boolean success, WVCallBackContext wvCallBackContext, JSONObject json) {
        WVResult wvResult = new WVResult();
        wvResult.setData(json);
        if (success) {
            wvCallBackContext.success(wvResult);
        } else {
            // The result code is set only on failure, so success leaves WVResult's default result.
            wvResult.setResult("HY_FAILED");
            wvCallBackContext.error(wvResult);
        }
    }

    /**
     * 得到成功的json结果,供旧的WopcMtopPlugin插件使用,已过时
     */
    @Deprecated
    private static JSONObject getSuccessResultJson (String data) {
        JSONObject json;
        try {
            json = new JSONObject();
            // With org.json, putting a null data value adds no "data" key, so the result is {}.
            json.put("data", data);
        } catch (Exception e) {
            json = new JSONObject();
        }
        return json;
    }

    /**
     * 获取错误结果json
     *
     * @param errorCode
     * @param errorMsg
     */
    private static JSONObject getErrorResultJson(String errorCode, String errorMsg, String data) {
        JSONObject json;
        try {
            // Adds the raw data string to the WopcError error JSON. If put throws, an empty object
            // replaces the error fields.
            json = WopcError.buildH5ErrorJson(errorCode, errorMsg);
            json.put("data", data);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        return json;
    }
}
