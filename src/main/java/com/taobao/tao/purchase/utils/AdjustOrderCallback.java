/*
 * Defines a single no-argument, no-result action that callers pass around to run later.
 */
package com.taobao.tao.purchase.utils;

public interface AdjustOrderCallback {
    void execute();
}
