/*
 * The Weex side of the address pages. getParams returns the params the native page left in
 * AddressWeexConstants as JSON text. onResult copies the page's JSON result into an Intent and
 * closes the hosting activity with RESULT_OK.
 */
package com.taobao.android.address.core.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.address.core.utils.AddressWeexConstants;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex module "addressModule" of the Weex address pages, the counterpart of WVAddressModule.
 */
public class WXAddressModule extends WXModule {

    /**
     * Weex calls both methods on the UI thread, where setResult and finish run.
     */
    @JSMethod(uiThread = true)
    public void getParams(JSCallback callback) {
        // An empty string rather than null is sent when no params were left, so the page always
        // receives a string.
        callback.invoke(AddressWeexConstants.mAddressParams == null
                ? "" : JSON.toJSONString(AddressWeexConstants.mAddressParams));
    }

    @JSMethod(uiThread = true)
    public void onResult(String result) {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        // With no Weex instance, or a context that is not an Activity, the result is dropped and
        // nothing is closed.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        JSONObject object = JSON.parseObject(result);
        Intent data = new Intent();
        if (object != null) {
            for (String key : object.keySet()) {
                // Every value becomes a string extra, e.g. {"deliverId":123} gives extra deliverId
                // = "123". A null parse result leaves the Intent empty, but the page still
                // finishes with RESULT_OK.
                data.putExtra(key, object.getString(key));
            }
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
