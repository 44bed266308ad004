/*
 * Runs one JSAPI result through a fixed chain of interceptors built in the constructor: user log,
 * JS error, inject test, mock, then execute delay. Each interceptor gets the previous one's
 * result. While it walks the chain, runInterceptors ORs each visited interceptor's flag into
 * mFlags, and the query methods read those bits afterwards, so they only mean something once
 * runInterceptors has run. The walk stops early when an interceptor reports canIntercept. The
 * callback wrapper creates a fresh runner, and so fresh interceptors, for every callback, because
 * this state is per call.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import android.os.SystemClock;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.biz.fetchjserror.RVToolsJsErrorInterceptor;
import com.alibaba.ariver.tools.biz.injecttest.InjectTestInterceptor;
import com.alibaba.ariver.tools.biz.jsapiexecutedelay.JsApiExecuteDelayInterceptor;
import com.alibaba.ariver.tools.biz.jsapimock.JsApiMockInterceptor;
import com.alibaba.ariver.tools.biz.userlog.RVToolsUserLogInterceptor;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

/**
 * Intercept jsapi-result, mock result if matched, and collect log if needed.
 * This class is not thread safe
 *
 */
@Keep
class InterceptorRunner {

    private static final String LOG_TAG = "RVTools_InterceptorRunner";
    /**
     * Bitwise OR of the flags of every interceptor visited so far; this class never clears it.
     */
    private int mFlags = 0;
    /**
     * Stays 0 unless the delay interceptor was reached and the delay bit was set by then.
     */
    private long mCallbackDelayTimeInMills;

    /**
     * Head of the chain; the constructor links every other interceptor behind it.
     */
    private JsApiCallbackInterceptor mFirstInterceptor = new RVToolsUserLogInterceptor();

    static {
        // class-load registration
        ComponentRegistry.register(918191888);
    }

    /**
     * The linking order below is the run order, so moving a setNextInterceptor call changes which
     * interceptors a stop in canIntercept can skip.
     */
    InterceptorRunner() {
        // build chain
        JsApiCallbackInterceptor jsErrorInterceptor = new RVToolsJsErrorInterceptor();
        JsApiCallbackInterceptor injectTestInterceptor = new InjectTestInterceptor();
        JsApiCallbackInterceptor jsApiMockInterceptor = new JsApiMockInterceptor();
        JsApiCallbackInterceptor jsApiExecuteDelayInterceptor = new JsApiExecuteDelayInterceptor();
        mFirstInterceptor.setNextInterceptor(jsErrorInterceptor);
        jsErrorInterceptor.setNextInterceptor(injectTestInterceptor);
        injectTestInterceptor.setNextInterceptor(jsApiMockInterceptor);
        jsApiMockInterceptor.setNextInterceptor(jsApiExecuteDelayInterceptor);
    }

    public static InterceptorRunner create() {
        return new InterceptorRunner();
    }

    /**
     * Walks the next links from the head until one is null or an interceptor stops the chain, and
     * returns the last non-null result. For example, if the mock interceptor returns a mocked
     * object and sets canIntercept, the delay interceptor never runs and needCallbackDelay stays
     * false.
     */
    JSONObject runInterceptors(NativeCallContext nativeCallContext, JSONObject jsApiResult) {
        JsApiCallbackInterceptor current = mFirstInterceptor;
        JSONObject returnValue = jsApiResult;
        long start = SystemClock.elapsedRealtime();
        while (current != null) {
            JSONObject originalResult = returnValue;
            returnValue = current.interceptCallback(nativeCallContext, returnValue);
            // The flag is read after interceptCallback, so an interceptor can set it during the
            // call. It is recorded even when the interceptor returns null.
            mFlags |= current.getFlag().getFlagInt();
            // A null return means "no change", so the input to this step is carried on to the next
            // interceptor.
            if (returnValue == null){
                returnValue = originalResult;
            }
            // needCallbackDelay already includes the bit the delay interceptor may have just set,
            // so its delay is picked up in the same pass.
            if (current instanceof JsApiExecuteDelayInterceptor && needCallbackDelay()){
                mCallbackDelayTimeInMills = ((JsApiExecuteDelayInterceptor) current).getDelayTimeInMills();
            }
            // Stopping here means later interceptors neither change the result nor add their
            // flags.
            if (current.canIntercept()) {
                RVLogger.d(LOG_TAG, "canIntercept=true , interceptor name= " + current.getClass().getName() + ", jsapi name= "
                        + nativeCallContext.getName());
                break;
            }
            current = current.getNextInterceptor();
        }
        long cost = SystemClock.elapsedRealtime() - start;
        RVLogger.d(LOG_TAG, "runInterceptors cost " + cost + "ms");
        return returnValue;
    }

    /**
     * True when any visited interceptor reported the delay flag; the other queries below test
     * their own bits the same way.
     */
    boolean needCallbackDelay() {
        return (mFlags & InterceptFlag.HANDLE_BY_JSAPI_DELAY.getFlagInt()) > 0;
    }

    long getCallbackDelayTimeInMills(){
        return mCallbackDelayTimeInMills;
    }

    boolean needMockResult() {
        return (mFlags & InterceptFlag.HANDLE_BY_JSAPI_MOCK.getFlagInt()) > 0;
    }

    boolean containsJsError() {
        return (mFlags & InterceptFlag.HANDLE_BY_JS_ERROR.getFlagInt()) > 0;
    }

    boolean containsUserLog() {
        return (mFlags & InterceptFlag.HANDLE_BY_USER_LOG.getFlagInt()) > 0;
    }
}
