package com.taobao.android.address.core.weex;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.address.core.utils.AddressWeexConstants;

/**
 * WindVane plugin "ALBBAddress" of the Weex/H5 address pages: getParams hands the page the
 * params the native page left in AddressWeexConstants, onResult returns the chosen or saved
 * address (deliverId) to the caller and closes the page.
 */
public class WVAddressModule extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getParams".equals(action)) {
            WVResult result = new WVResult();
            result.addData("params", AddressWeexConstants.mAddressParams == null
                    ? "" : JSON.toJSONString(AddressWeexConstants.mAddressParams));
            callback.success(result);
            return true;
        }
        if ("onResult".equals(action) && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            JSONObject object = JSON.parseObject(params);
            Intent data = new Intent();
            if (object != null) {
                for (String key : object.keySet()) {
                    data.putExtra(key, object.getString(key));
                }
            }
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
            callback.success(new WVResult());
            return true;
        }
        return false;
    }
}
