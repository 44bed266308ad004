/*
 * Narrows get to return V through a covariant override, so callers need no cast.
 */
package com.alibaba.android.cart.kit.protocol.data;

/**
 * 值类型为V的键值数据源
 */
public interface IACKMapDataSource<V> extends IACKDataSource {

    @Override
    V get(String key);
}
