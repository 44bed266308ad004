/*
 * Every method has an empty body, so registering, unregistering and posting a MsgRoot do nothing
 * here.
 */
package com.alibaba.mobileim.expressionpkg.base.domain.model.response;

public final class MsgBus {
    private static final String TAG = "MsgBus";
    private static final boolean isDebug = false;

    public static void register(Object object) {
    }

    public static void unregister(Object object) {
    }

    public static void postMsg(MsgRoot msg) {
    }
}
