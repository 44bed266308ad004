/*
 * Builds a WindVane callback context from only a web view and a success and a failure callback.
 * Every overridden fireEvent, success, successAndKeepAlive and error method just calls the base
 * class, so its behaviour is exactly that of WVCallBackContext.
 */
package com.taobao.htao.android.mytaobao.setting.model;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import tb.ComponentRegistry;

public class FeedbackCameraCallBack extends WVCallBackContext {

    static {
        ComponentRegistry.register(2606215);
    }

    public FeedbackCameraCallBack(IWVWebView webView, IJsApiSucceedCallBack successCallBack, IJsApiFailedCallBack failureCallBack){
        // The web view and both callbacks go to the base constructor, with empty strings for the
        // three string arguments in between.
        super(webView,"","","",successCallBack,failureCallBack);
    }

    @Override
    public void fireEvent(String data, String callbackString) {
        super.fireEvent(data, callbackString);
    }

    @Override
    public void fireEvent(String message) {
        super.fireEvent(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void success(WVResult data) {
        super.success(data);
    }

    @Override
    public void success(String data) {
        super.success(data);
    }

    @Override
    public void successAndKeepAlive(String data) {
        super.successAndKeepAlive(data);
    }

    @Override
    public void error() {
        super.error();
    }

    @Override
    public void error(WVResult data) {
        super.error(data);
    }

    @Override
    public void error(String data) {
        super.error(data);
    }
}
