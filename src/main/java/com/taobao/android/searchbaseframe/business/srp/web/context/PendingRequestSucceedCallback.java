/*
 * Records a successful bridge call on its PendingRequest by setting the success flag, the data and
 * the done flag.
 */
package com.taobao.android.searchbaseframe.business.srp.web.context;

import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;

import com.alibaba.fastjson.JSON;

final class PendingRequestSucceedCallback implements IJsApiSucceedCallBack {

    final HybridContext.PendingRequest request;

    PendingRequestSucceedCallback(HybridContext.PendingRequest request) {
        this.request = request;
    }

    @Override
    public void succeed(String result) {
        Object data;
        try {
            // Any exception from parsing keeps the raw result string as the data, so a reply that
            // is not JSON still completes the request as a success.
            data = JSON.parse(result);
        }catch(Exception e) {
            data = result;
        }
        request.mSucc = true;
        request.mData = data;
        request.mRequestDone = true;
    }
}
