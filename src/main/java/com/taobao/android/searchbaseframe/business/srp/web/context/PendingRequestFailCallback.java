/*
 * Records a failed bridge call on the PendingRequest it was built with: it clears the success
 * flag, keeps the failure string unparsed as the data and marks the request done.
 */
package com.taobao.android.searchbaseframe.business.srp.web.context;

import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;

final class PendingRequestFailCallback implements IJsApiFailedCallBack {
    final HybridContext.PendingRequest request;

    PendingRequestFailCallback(HybridContext.PendingRequest request) {
        this.request = request;
    }

    @Override
    public void fail(String result) {
        request.mSucc = false;
        request.mData = result;
        request.mRequestDone = true;
    }
}
