/*
 * Stand-in for the Windmill engine's context of one bridge call
 * (com.taobao.windmill.module.base.JSInvokeContext): the page's context and the answer channel, and
 * a failure with its status alone or its result alone.
 */
package com.taobao.windmill.module.base;

public interface JSInvokeContext extends JSBridgeCallback {
    void failed(Status status);

    /** a failure with its result alone */
    void failed(Object result);
}
