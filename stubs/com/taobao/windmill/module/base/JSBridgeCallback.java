/*
 * Stand-in for the Windmill engine's answer channel of one bridge call
 * (com.taobao.windmill.module.base.JSBridgeCallback): the engine hands the page the result, a
 * failure with its status, or an error.
 */
package com.taobao.windmill.module.base;

import android.content.Context;

public interface JSBridgeCallback {

    /** the page's context (its activity) */
    Context getContext();

    void success(Object result);

    void failed(Status status, Object result);

    void error(Object result);
}
