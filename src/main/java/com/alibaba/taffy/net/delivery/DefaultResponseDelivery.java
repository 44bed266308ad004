/*
 * Hands a parsed response to the caller's success or error listener, either on the calling thread
 * or by posting to the Android main thread. The request's delivery thread type decides: value 2
 * posts through a Handler bound to the main Looper, and any other value calls the listener inline
 * before the method returns. A null listener means nothing is delivered at all.
 */
package com.alibaba.taffy.net.delivery;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.response.Response;

/**
 * 默认的请求回调处理者
 * <p/>
 */
public class DefaultResponseDelivery implements ResponseDelivery {

    /** UI线程执行的handler */
    private Handler handler = new Handler(Looper.getMainLooper());

    /*
     * (non-Javadoc)
     *
     * @see
     * com.alibaba.taffy.net.delivery.ResponseDelivery#postSuccess(com.alibaba
     * .taffy.net.request.Request, com.alibaba.taffy.net.response.Response,
     * com.alibaba.taffy.net.listener.SuccessListener)
     */
    @Override
    public <T> void postSuccess(final Request<T> request, final Response<T> response, final SuccessListener<T> success) {
        if (success != null) {
            switch (request.getDeliveryThreadType()) {
                // Posting returns at once; onSuccess runs when the main thread's message queue
                // reaches it, after this method has already returned.
                case 2:
                    // 处于UI线程
                    handler.post(new Runnable() {
                        /*
                         * (non-Javadoc)
                         *
                         * @see java.lang.Runnable#run()
                         */
                        @Override
                        public void run() {
                            success.onSuccess(response.getData());
                        }
                    });
                    break;
                // Inline delivery runs the listener on whatever thread called postSuccess, and any
                // exception it throws propagates straight back to that caller.
                default:
                    // 处于当前线程
                    success.onSuccess(response.getData());
                    break;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.alibaba.taffy.net.delivery.ResponseDelivery#postError(com.alibaba
     * .taffy.net.request.Request, com.alibaba.taffy.net.response.Response,
     * com.alibaba.taffy.net.listener.ErrorListener)
     */
    @Override
    public <T> void postError(final Request<T> request, final Response<T> response, final ErrorListener error) {
        // Same thread choice as postSuccess, but the listener receives getError instead of
        // getData.
        if (error != null) {
            switch (request.getDeliveryThreadType()) {
                case 2:
                    // 处于UI线程
                    handler.post(new Runnable() {
                        /*
                         * (non-Javadoc)
                         *
                         * @see java.lang.Runnable#run()
                         */
                        @Override
                        public void run() {
                            error.onError(response.getError());
                        }
                    });
                    break;
                default:
                    // 处于当前线程
                    error.onError(response.getError());
                    break;
            }
        }
    }
}
