package com.alibaba.android.cart.kit.core;

/**
 * 购物车浮层基类，由{@link AbsCartEngine#showFloatLayer(ICartFloatLayer)}展示
 */
public abstract class AbsCartFloatLayer implements ICartFloatLayer {
}
