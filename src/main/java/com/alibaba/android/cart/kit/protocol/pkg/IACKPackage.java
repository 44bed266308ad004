/*
 * Contract reporting whether the package runs in debug mode.
 */
package com.alibaba.android.cart.kit.protocol.pkg;

import com.taobao.tao.purchase.inject.Definition;

/**
 * 包相关信息
 *
 */
public interface IACKPackage extends Definition {
    boolean debug();
}
