/*
 * Base callback for remote calls: subclasses must supply onSuccess and onError, while onStart does
 * nothing by default. onSystemError wraps the response in an MTopBusinessError and toasts the tip
 * that getToastTips derives through ResponseHelper; with no response it toasts a fixed fallback
 * string instead. onErrorShowToast prefers the response's own message, then the caller's default
 * text, then that same fallback. Subclasses can override getToastTips to change the system-error
 * text.
 */
package com.order.share;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.business.MTopBusinessError;
import com.taobao.order.common.helper.ResponseHelper;
import com.taobao.tao.util.Constants;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 远程接口调用适配器
 */
public abstract class RequestRemoteListener {
    /**
     * 网络请求开始
     */
    public void onStart() {

    }

    public abstract void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object reqContext, int pageNo);

    public abstract void onError(int requestType, MtopResponse response, Object reqContext, int pageNo);

    public void onSystemError(int requestType, MtopResponse response, Object reqContext, Activity activity, int pageNo) {
        handleError(new MTopBusinessError(response));
    }

    /**
     * 显示错误提示
     */
    public void onErrorShowToast(MtopResponse response, String defaultMsg) {
        if (response != null && !TextUtils.isEmpty(response.getRetMsg())) {
            Constants.showToast(response.getRetMsg());
        } else {
            // An empty or null defaultMsg, as passed by the one-argument overload, selects the
            // fixed fallback text.
            Constants.showToast(TextUtils.isEmpty(defaultMsg)
                    ? "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01" : defaultMsg);
        }
    }

    /**
     * 显示错误提示
     */
    public void onErrorShowToast(MtopResponse response) {
        onErrorShowToast(response, "");
    }

    private void handleError(MTopBusinessError error) {
        if (error == null || error.getMtopResponse() == null) {
            Constants.showToast("\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01");
            return;
        }
        MtopResponse mtopResponse = error.getMtopResponse();
        Constants.showToast(getToastTips(mtopResponse));
    }

    /**
     * 显示提示
     */
    public String getToastTips(MtopResponse response) {
        return ResponseHelper.getNormalErrorTips(response);
    }

}
