/*
 * Stand-in for the mtop WindVane plugin SDK (com.taobao.mtop.wvplugin.MtopWVPlugin): the JS
 * API "MtopWVPlugin.send" that lets a web page call the mtop gateway. It builds the request from
 * the page's parameters and sends it through mtopsdk, answering the page with the gateway's JSON.
 */
package com.taobao.mtop.wvplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import org.json.JSONObject;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopWVPlugin extends WVApiPlugin {
    public static final String API_SERVER_NAME = "MtopWVPlugin";

    public static void register() {
        WVPluginManager.registerPlugin(API_SERVER_NAME, MtopWVPlugin.class);
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if (!"send".equals(action)) {
            return false;
        }
        final MtopRequest request = new MtopRequest();
        try {
            JSONObject json = new JSONObject(params);
            request.setApiName(json.getString("api"));
            request.setVersion(json.optString("v", "*"));
            Object data = json.opt("param");
            if (data == null) {
                data = json.opt("data");
            }
            request.setData(data == null ? "{}" : data.toString());
            request.setNeedEcode(json.optBoolean("ecode", false));
        } catch (Exception e) {
            callback.error("{\"ret\":[\"HY_PARAM_ERR\"]}");
            return true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = new MtopBuilder(request, null).syncRequest();
                if (response.isApiSuccess()) {
                    callback.success(new String(response.getBytedata()));
                } else {
                    callback.error("{\"ret\":[\"" + response.getRetCode() + "::" + response.getRetMsg() + "\"]}");
                }
            }
        }, "MtopWVPlugin").start();
        return true;
    }
}
