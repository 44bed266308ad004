/*
 * Handles the buildOrder action for WindVane pages: it reads the caller's JSON, looks up an
 * eventCenter by its tradeToken through f.a, and sends it a BuyOpenEvent. When the answer carries
 * a Bundle holding buildOrderParams, the caller's fields are merged into that map under
 * exParams.customization and the Bundle is handed to Nav for the purchase page. Each failure on
 * this path goes back to the page through handleError as a WVResult error with a fixed message and
 * a specific reason, including any Throwable thrown while buildOrderImpl runs.
 */
package com.taobao.wopc.foundation.wvplugin;

import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.d;
import com.taobao.android.trade.event.f;
import com.taobao.android.trade.event.i;
import com.taobao.android.trade.event.j;

import java.util.HashMap;
import java.util.Map;

/**
 * buildOrder：按 tradeToken 取得事件中心，获取下单参数，
 * 与 isv 传入参数合并后跳转下单页
 */
public class TBBuyOpenPlugin extends android.taobao.windvane.jsbridge.WVApiPlugin {

    public static final String WV_API_NAME = "TBBuyOpenHandler";
    public static final String NAV_URL_PURCHASE = "http://h5.m.shop.example/awp/base/buy.htm";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (TextUtils.equals(action, "buildOrder")) {
            // True only means the action name matched; the outcome reaches the page later through
            // the callback.
            buildOrder(params, callback);
            return true;
        }
        // Actions other than buildOrder are reported as not handled.
        return false;
    }

    private void buildOrder(String params, WVCallBackContext context) {
        try {
            buildOrderImpl(params, context);
        } catch (Throwable t) {
            handleError("系统异常,数据错误", "parse data exception", context);
        }

    }

    private void buildOrderImpl(String isvParams, final WVCallBackContext context) {
        final JSONObject jsonObject = JSON.parseObject(isvParams);
        if (jsonObject == null) {
            handleError("系统异常,数据错误", "isv params covert to json fail", context);
            return;
        }
        String tradeToken = jsonObject.getString("tradeToken");
        // tradeToken is required; both null and "" stop here.
        if (TextUtils.isEmpty(tradeToken)) {
            handleError("系统异常,数据错误", "tradeToken is null", context);
            return;
        }

        // The token selects the eventCenter; no match gives null and ends with an error.
        d eventCenter = f.a(tradeToken);
        if (eventCenter == null) {
            handleError("系统异常,数据错误", "event center is null", context);
            return;
        }

        eventCenter.a(new BuyOpenEvent(), new com.taobao.android.trade.event.c() {
            @Override
            public void a(i eventResult, j errorResult) {
                // Only when eventResult.a() is true is the Bundle from eventResult.b() used, and
                // its buildOrderParams entry is cast unchecked to Map<String, String>.
                if (eventResult.a()) {
                    Bundle bundle = eventResult.b();
                    if (bundle == null) {
                        handleError("系统异常,数据错误", "get detailContext fail", context);
                        return;
                    }
                    Map<String, String> params = (Map<String, String>) bundle.getSerializable("buildOrderParams");
                    if (params == null) {
                        handleError("系统异常,数据错误", "get detailContext fail", context);
                        return;
                    }
                    //与初始化传过去的isv参数merge
                    HashMap<String, String> newParams = mergeISVParamsAndNativeParams(params, isvParams);
                    // The merged map replaces the original in the same Bundle, so any other extras
                    // reach the purchase page unchanged.
                    bundle.putSerializable("buildOrderParams", newParams);

                    Nav.from(mContext)
                            .withExtras(bundle)
                            .toUri(NAV_URL_PURCHASE);
                } else {
                    handleError("系统异常,数据错误", "get detailContext fail", context);
                }
            }

            @Override
            public void onEventException(j errorResult) {
                handleError("系统异常,数据错误", "get detailContext exception", context);
            }
        });

    }

    /**
     * 合并isv传入参数与原生信息
     */
    private HashMap<String, String> mergeISVParamsAndNativeParams(Map<String, String> params, String isvJsonParams) {

        // Parsing isvJsonParams again gives a fresh object, so the removals below leave
        // buildOrderImpl's jsonObject untouched.
        JSONObject jsonObject = JSON.parseObject(isvJsonParams);
        // tradeToken only selects the eventCenter and is not forwarded.
        jsonObject.remove("tradeToken");

        //移除wopc调用相关的参数
        jsonObject.remove("WopcApiContext");
        jsonObject.remove("methodParam");
        jsonObject.remove("methodName");

        HashMap<String, String> newParams = new HashMap<>();
        // Copying keeps the map inside the Bundle unmodified.
        newParams.putAll(params);
        JSONObject nativeExParams;
        // Example: native exParams {"a":"1"} with caller JSON {"tradeToken":"t","color":"red"}
        // becomes {"a":"1","customization":{"color":"red"}}; with no native exParams it is just
        // {"customization":{...}}, and any existing customization key is replaced.
        String oldExParams = newParams.get("exParams");
        if (TextUtils.isEmpty(oldExParams)) {
            nativeExParams = new JSONObject();
        } else {
            nativeExParams = JSON.parseObject(oldExParams);
        }

        nativeExParams.put("customization", jsonObject);
        newParams.put("exParams", nativeExParams.toString());

        return newParams;
    }

    /**
     * msg is the same fixed text for every failure, while reason names the failing step; several
     * steps share "get detailContext fail".
     */
    private void handleError(String errorMsg, String errorReason, WVCallBackContext context) {
        WVResult errorResult = new WVResult();
        errorResult.addData("msg", errorMsg);
        errorResult.addData("reason", errorReason);
        context.error(errorResult);
    }

    /**
     * The event carries no parameter, so its fixed id 9999 is the only thing it sends.
     */
    private static class BuyOpenEvent implements Event {
        private final int eventId = 9999;

        @Override
        public int getEventId() {
            return eventId;
        }

        @Override
        public Object getParam() {
            return null;
        }
    }
}
