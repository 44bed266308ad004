/*
 * Exposes one WindVane JS bridge action, getPassParams. It returns the current container's pass
 * params from the home data repository under the key "passParams", or an empty success when there
 * are none. `execute` returns false for any other action name.
 */
package com.taobao.tao.homepage;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.WindVaneInterface;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.HomePageUtils;
import com.taobao.homepage.workflow.HomePageManager;

public class HomePageWVPlugin extends WVApiPlugin {

    private static final String TAG = "homepage.HomePageWVPlugin";

    @WindVaneInterface
    public boolean getPassParams(String params, WVCallBackContext callback) {
        String containerId = HomePageUtils.getContainerId();
        JSONObject passParams = HomePageManager.getDataRepository().getContentDataSource(containerId).getPassParams();
        if (passParams != null) {
            // The fastjson object is a Map, so it is copied into an org.json.JSONObject that
            // WVResult can carry.
            org.json.JSONObject json = new org.json.JSONObject(passParams);

            WVResult result = new WVResult();
            result.addData("passParams", json);
            callback.success(result);
        } else {
            callback.success();
        }

        // Returns true even with no params, because the callback has been answered either way.
        return true;
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getPassParams".equals(action)) {
            return getPassParams(params, callback);
        }
        return false;
    }
}
