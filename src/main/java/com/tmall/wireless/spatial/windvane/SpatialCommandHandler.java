/*
 * Contract the plugin uses to route a bridge action to a handler and free it.
 */
package com.tmall.wireless.spatial.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;

public interface SpatialCommandHandler {

    boolean handle(String action, String params, WVCallBackContext callback);

    void release();
}
