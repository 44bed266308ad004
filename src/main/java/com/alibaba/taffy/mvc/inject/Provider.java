package com.alibaba.taffy.mvc.inject;

/**
 * 提供者
 */
public interface Provider<T> {

    /**
     * 获取一个对象实例
     * @return
     */
    public T get();
}
