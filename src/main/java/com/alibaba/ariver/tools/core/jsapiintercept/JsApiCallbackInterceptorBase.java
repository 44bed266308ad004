/*
 * Holds the state that every chain interceptor shares, so a subclass only implements
 * interceptCallback and sets its flags. That state is the link to the next interceptor, the flag
 * the runner reads, the stop switch and a log tag. With the defaults (flag NOTHING, canIntercept
 * false), an interceptor that sets nothing just passes its result along.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

/**
 * JsApi-Callback interceptor base, each interceptor sets canIntercept to true
 * if it does NOT want to pass the intercepted result to the next interceptor
 *
 */
@Keep
public abstract class JsApiCallbackInterceptorBase implements JsApiCallbackInterceptor {

    /**
     * Set by the runner's constructor; when it is null, the runner treats this interceptor as the
     * end of the chain.
     */
    private JsApiCallbackInterceptor mNextJsApiCallbackInterceptor;
    /**
     * The runner ORs this into its bits after every interceptCallback.
     */
    private InterceptFlag mFlag = InterceptFlag.NOTHING;
    /**
     * When true, the runner stops after this interceptor and returns its result.
     */
    private boolean mCanIntercept = false;
    private String mLogTag;

    static {
        // class-load registration
        ComponentRegistry.register(-1717426171);
        ComponentRegistry.register(-462661868);
    }

    @Override
    public boolean canIntercept() {
        return mCanIntercept;
    }

    public void setCanIntercept(boolean canIntercept) {
        this.mCanIntercept = canIntercept;
    }

    @Override
    public void setNextInterceptor(JsApiCallbackInterceptor nextInterceptor) {
        this.mNextJsApiCallbackInterceptor = nextInterceptor;
    }

    @Override
    public JsApiCallbackInterceptor getNextInterceptor() {
        return mNextJsApiCallbackInterceptor;
    }

    @Override
    public InterceptFlag getFlag() {
        return mFlag;
    }

    /**
     * Subclasses set this inside interceptCallback. The runner builds new interceptors for each
     * callback, so the flag lasts for one callback only.
     */
    public void setFlag(InterceptFlag flag) {
        this.mFlag = flag;
    }

    /**
     * Built lazily from the runtime class and then cached; a subclass named JsApiMockInterceptor
     * gets "RVTools_JsApiMockInterceptor".
     */
    public String getLogTag() {
        if (!TextUtils.isEmpty(mLogTag)) {
            return mLogTag;
        }
        mLogTag = "RVTools_" + this.getClass().getSimpleName();
        return mLogTag;
    }

    /**
     * Return a replacement result, or null to keep the input unchanged.
     */
    @Override
    abstract public JSONObject interceptCallback(NativeCallContext nativeCallContext, JSONObject jsAPiResult);

}
