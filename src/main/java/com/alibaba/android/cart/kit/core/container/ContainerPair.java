/*
 * An immutable pair of a key string and a BaseContainer; the constructor does not check either for
 * null.
 */
package com.alibaba.android.cart.kit.core.container;

/**
 * 容器管理器里的一项：容器的键与容器
 */
public class ContainerPair {
    public final String key;
    public final BaseContainer container;

    public ContainerPair(String key, BaseContainer container) {
        this.key = key;
        this.container = container;
    }
}
