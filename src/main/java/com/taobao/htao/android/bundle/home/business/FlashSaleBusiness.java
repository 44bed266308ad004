/*
 * Sends the flash-sale query as an asynchronous request and passes the parsed reply or the error
 * to the caller's listeners.
 */
package com.taobao.htao.android.bundle.home.business;

import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.TNetTask;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.response.Response;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.home.model.flashsale.FlashSaleRequest;
import com.taobao.htao.android.bundle.home.model.flashsale.FlashSaleResponse;

public class FlashSaleBusiness {

    /**
     * query temai flash sale.
     *
     * @return task
     */
    public TNetTask<Response<FlashSaleResponse>> queryFlashSale(SuccessListener<FlashSaleResponse> successListener, ErrorListener errorListener) {
        FlashSaleRequest request = new FlashSaleRequest();
        // The request is wrapped so that the reply body is parsed into FlashSaleResponse before
        // onSuccess is called.
        Mtop2Request<FlashSaleResponse> r = RequestUtil.toMtopReuqest(request, FlashSaleResponse.class);
        // The returned task is the only handle the caller gets for the request in flight; this
        // class keeps no state of its own.
        return TNetBuilder.instance().async(r, successListener, errorListener);
    }

}
