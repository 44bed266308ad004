/*
 * Stand-in for the Weex SDK's render strategies (com.taobao.weex.common.WXRenderStrategy): how a
 * page is laid out while its bundle renders.
 */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE, DATA_RENDER
}
