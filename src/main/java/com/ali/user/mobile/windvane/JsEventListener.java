/*
 * Answers WindVane event 3003 by sending the event's first argument, as a string, to the JS
 * callback context passed as its second argument; other event ids are ignored.
 */
package com.ali.user.mobile.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;

public class JsEventListener implements WVEventListener {

    @Override
    public WVEventResult onEvent(int id, WVEventContext ctx, Object... args) {
        // 事件3003：将第一个参数作为结果回传给JS回调
        if (id == 3003 && args[1] instanceof WVCallBackContext) {
            WVCallBackContext callbackContext = (WVCallBackContext) args[1];
            callbackContext.success(args[0].toString());
        }
        // No event result is returned for any id.
        return null;
    }

}
