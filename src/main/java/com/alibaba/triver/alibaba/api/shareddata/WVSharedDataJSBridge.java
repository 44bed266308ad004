/*
 * Handles two WVApiPlugin actions that pass JSON params to SharedDataUtils, one to read values by
 * a list of keys and one to store a data object. execute returns true for both actions and answers
 * through the callback. It returns false for any other action, leaving that action unhandled here.
 */
package com.alibaba.triver.alibaba.api.shareddata;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.utils.SharedDataUtils;

import tb.ComponentRegistry;

/**
 * H5页面和小程序共享数据
 */
public class WVSharedDataJSBridge extends WVApiPlugin {
    static {
        ComponentRegistry.register(-1742613790);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getSharedData".equals(action)) {
            // Null or empty params get an error result with no data, but the action still counts
            // as handled.
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = JSONObject.parseObject(params);
                // If "keys" is absent, getJSONArray yields null and that null is passed on to
                // SharedDataUtils.
                JSONArray keys = jsonObject.getJSONArray("keys");
                WVResult wvResult = new WVResult();
                wvResult.addData("data", SharedDataUtils.getSharedData(keys));
                callback.success(wvResult);
            } else {
                callback.error(new WVResult());
            }
            return true;
        } else if ("setSharedData".equals(action)) {
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = JSONObject.parseObject(params);
                // Only the "data" object is forwarded, and the success result carries no payload.
                JSONObject data = jsonObject.getJSONObject("data");
                SharedDataUtils.setSharedData(data);
                WVResult wvResult = new WVResult();
                callback.success(wvResult);
            } else {
                callback.error(new WVResult());
            }
            return true;
        }
        return false;
    }
}
