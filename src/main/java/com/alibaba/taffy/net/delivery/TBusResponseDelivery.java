/*
 * Extends the default delivery so that a request without a listener still reaches subscribers: the
 * payload is fired on the shared TBus instance instead of being dropped. Requests that do have a
 * listener are delivered as in DefaultResponseDelivery, thread choice included.
 */
package com.alibaba.taffy.net.delivery;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.response.Response;

/**
 * TBus 网络请求的返回处理抽象类
 */
public class TBusResponseDelivery extends DefaultResponseDelivery {

    /*
     * (non-Javadoc)
     *
     * @see
     * com.alibaba.taffy.net.delivery.DefaultResponseDelivery#postSuccess(com
     * .alibaba.taffy.net.request.Request,
     * com.alibaba.taffy.net.response.Response,
     * com.alibaba.taffy.net.listener.SuccessListener)
     */
    @Override
    public <T> void postSuccess(Request<T> request, Response<T> response, SuccessListener<T> success) {
        if (success == null) {
            // The bus fire happens on the calling thread, whatever the request's delivery thread
            // type is.
            TBusBuilder.instance().fire(response.getData());
        } else {
            super.postSuccess(request, response, success);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.alibaba.taffy.net.delivery.DefaultResponseDelivery#postError(com
     * .alibaba.taffy.net.request.Request,
     * com.alibaba.taffy.net.response.Response,
     * com.alibaba.taffy.net.listener.ErrorListener)
     */
    @Override
    public <T> void postError(Request<T> request, Response<T> response, ErrorListener error) {
        if (error == null) {
            // Errors take the same route, firing the TRemoteError itself rather than the response.
            TBusBuilder.instance().fire(response.getError());
        } else {
            super.postError(request, response, error);
        }
    }

}
