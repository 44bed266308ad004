/*
 * Defines the WOPC error codes and turns any code and message pair into the shared error payload
 * {"WOPC_ERROR": {"errorCode": ..., "errorMsg": ...}}. The payload comes in two forms: a fastjson
 * object for native callers and an org.json object for H5 pages. The enum delegates to the same
 * static builders, so both forms always have the same shape. A toast helper shows the same payload
 * as text on the UI thread.
 */
package com.taobao.wopccore.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import com.taobao.wopccore.service.ServiceRegistry;

import tb.ModuleInitializer;
import tb.ServiceLocator;

public class WopcError {

    static {
        ModuleInitializer.register(-1561600405);
    }

    /**
     * Each constant pairs the code string that callers see with a readable message;
     * PERMISSION_DENIED uses the same text for both.
     */
    public enum ErrorType {

        UNSUPPORTED_API("WOPC_UNSUPPORTED_API", "不支持该API调用"),
        NO_LICENSE("WOPC_NO_LICENSE", "该页面缺少调用此API的权限"),
        USER_CANCEL("WOPC_USER_CANCEL", "用户取消了该操作"),
        LICENSE_NET_ERROR("WOPC_LICENSE_NET_ERROR", "获取权限列表出错"),
        TOKEN_NET_ERROR("WOPC_TOKEN_NET_ERROR", "获取授权token出错"),
        AUTHINFO_NET_ERROR("WOPC_AUTHINFO_NET_ERROR", "获取授权信息出错"),
        INIT_FAIL("WOPC_INIT_FAIL", "wopc初始化失败"),
        NO_APP_KEY("WOPC_NO_APP_KEY", "未找到该页面的appKey"),
        EXCUTE_ERROR("WOPC_EXCUTE_ERROR", "jsbridge执行失败"),
        PARAM_ERROR("WOPC_PARAM_ERROR", "参数为空或解析失败"),
        EMPTY_COOKIES("WOPC_EMPTY_COOKIES", "cookies为空"),
        SESSION_SYNC_FAIL("WOPC_SESSION_SYNC_FAIL", "同步session失败"),
        PARAMS_TRANSLATE_FAIL("WOPC_PARAMS_TRANSLATE_FAIL", "Tida接口兼容失败"),
        COMMON_ERROR("WOPC_SYS_ERROR", "小二很忙,系统很累,请稍后再试~"), PERMISSION_DENIED("PERMISSION_DENIED","PERMISSION_DENIED");

        public String errorCode;
        public String errorMsg;

        ErrorType(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public JSONObject toJson() {
            return WopcError.buildErrorJson(errorCode, errorMsg);
        }

        public org.json.JSONObject toH5Json() {
            return WopcError.buildH5ErrorJson(errorCode, errorMsg);
        }

    }

    /**
     * Nests the two values under one key, so the pair ("WOPC_PARAM_ERROR", "参数为空或解析失败") becomes
     * {"WOPC_ERROR":{"errorCode":"WOPC_PARAM_ERROR","errorMsg":"参数为空或解析失败"}}.
     */
    public static JSONObject buildErrorJson(String errorCode, String errorMsg) {
        JSONObject resultJson = new JSONObject();
        JSONObject errorJson = new JSONObject();
        errorJson.put("errorCode", errorCode);
        errorJson.put("errorMsg", errorMsg);
        resultJson.put("WOPC_ERROR", errorJson);
        return resultJson;
    }

    public static org.json.JSONObject buildH5ErrorJson(String errorCode, String errorMsg) {
        org.json.JSONObject resultJson = new org.json.JSONObject();
        // org.json's put declares a checked JSONException; the empty catch means a failure returns
        // whatever was built so far, possibly an empty object, instead of throwing.
        try {
            org.json.JSONObject errorJson = new org.json.JSONObject();
            errorJson.put("errorCode", errorCode);
            errorJson.put("errorMsg", errorMsg);
            resultJson.put("WOPC_ERROR", errorJson);
        } catch (Exception e) {
        }
        return resultJson;
    }

    public static void showErrorToast(final String errorCode, final String errorMsg) {
        // Posting to the main looper lets this be called from any thread, because Toast must be
        // shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The context is looked up when the toast runs, not when it is posted; the text is
                // the raw JSON string of the error payload.
                Toast.makeText(ServiceLocator.getService(ServiceRegistry.class).getContext(),
                        WopcError.buildErrorJson(errorCode, errorMsg).toJSONString(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
