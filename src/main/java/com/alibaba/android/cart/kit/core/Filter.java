package com.alibaba.android.cart.kit.core;

/**
 * 列表数据的过滤：accept 为 false 的不展示
 */
public interface Filter<T> {

    boolean accept(T t);
}
