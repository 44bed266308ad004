/*
 * Single-method contract that returns the value stored for a key as a plain Object.
 */
package com.alibaba.android.cart.kit.protocol.data;

/**
 * 购物车套件的数据源，由{@link ACKDataBridge}按名字登记，按key取值
 */
public interface IACKDataSource {

    Object get(String key);
}
