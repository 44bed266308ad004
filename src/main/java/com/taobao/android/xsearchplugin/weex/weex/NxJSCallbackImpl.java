package com.taobao.android.xsearchplugin.weex.weex;

import com.taobao.weex.bridge.JSCallback;

/**
 * A template page's callback as the search pages' events carry it: an answer to a page that gave
 * no callback goes nowhere.
 */
public class NxJSCallbackImpl implements JSCallback {

    private final JSCallback mCallback;

    private NxJSCallbackImpl(JSCallback callback) {
        mCallback = callback;
    }

    public static NxJSCallbackImpl create(JSCallback callback) {
        return new NxJSCallbackImpl(callback);
    }

    @Override
    public void invoke(Object data) {
        if (mCallback != null) {
            mCallback.invoke(data);
        }
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        if (mCallback != null) {
            mCallback.invokeAndKeepAlive(data);
        }
    }
}
