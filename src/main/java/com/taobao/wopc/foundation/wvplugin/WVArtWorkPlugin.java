/*
 * Takes photos through WVCameraXPlugin unchanged except that needZoom is always set to the string
 * "false", overriding any caller value; params that parse to null become an object holding only
 * that key.
 */
package com.taobao.wopc.foundation.wvplugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class WVArtWorkPlugin extends WVCameraXPlugin {

    public static final String WV_API_NAME = "WopcArtWorkPlugin";

    @Override
    public synchronized void takePhoto(WVCallBackContext callbackContext, String params) {
        JSONObject extraJson = JSON.parseObject(params);
        if (extraJson == null) {
            extraJson = new JSONObject();
        }
        extraJson.put("needZoom", "false");
        super.takePhoto(callbackContext, extraJson.toJSONString());
    }

}
