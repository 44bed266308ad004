/*
 * Stand-in for the Alipay export's pay-password bridge (com.taobao.tao.alipay.export.
 * PayPasswrdValidateBridge): the page that asked the cashier to pay leaves its WindVane callback
 * here, and the cashier's result goes back to that page. No page of this app opens the cashier
 * through it, so the callback stays null unless one is set.
 */
package com.taobao.tao.alipay.export;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPasswrdValidateBridge {

    /** the callback of the page waiting for the cashier's result, or null */
    public static WVCallBackContext wvCallBack;

    /** hands the cashier's result to the waiting page once, then forgets the page */
    public static void handleAlipayResult(String result, String memo, String openTime, String alipayResult) {
        WVCallBackContext callBack = wvCallBack;
        if (callBack == null) {
            return;
        }
        wvCallBack = null;
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("memo", memo);
            json.put("openTime", openTime);
            json.put("alipayResult", alipayResult);
        } catch (JSONException e) {
            callBack.error();
            return;
        }
        callBack.success(json.toString());
    }
}
