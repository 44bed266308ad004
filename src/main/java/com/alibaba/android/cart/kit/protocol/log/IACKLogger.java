/*
 * Contract for ACKLogger's back end: debug output, error output and a per-module level check.
 */
package com.alibaba.android.cart.kit.protocol.log;

import com.taobao.tao.purchase.inject.Definition;

public interface IACKLogger extends Definition {
    void d(String module, String message);

    void e(String module, String message);

    boolean isLoggable(String module, int level);
}
