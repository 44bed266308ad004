package com.taobao.milavan.hybrid;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

/**
 * Answers a bridge call with the end of its upload: the uploaded file's url, or the failure's code
 * and message.
 */
public class UploadResultCallback {

    private final WVCallBackContext context;
    private final WVResult result;

    public UploadResultCallback(WVCallBackContext context, WVResult result) {
        this.context = context;
        this.result = result;
    }

    public void onSuccess(String url) {
        result.addData("url", url);
        context.success(result);
    }

    public void onFailure(String code, String message) {
        result.addData("code", code);
        result.addData("msg", message);
        context.error(result);
    }
}
