package com.alibaba.taffy.mvc.inject;

/**
 * Field injection is split into two passes so view fields can wait until the view exists.
 */
public interface Injector {
    /**
     * 注入对象成员
     *
     * @param instance
     */
    void injectMembers(Object instance);

    /**
     * 注入视图成员
     *
     * @param instance
     */
    void injectViewMembers(Object instance);

    /**
     * 获取上一级注入器
     *
     * @return
     */
    Injector getParent();
    
    /**
     * 获取实例对象
     * 
     * @param type
     * @return
     */
    <T> T getInstance(Class<T> type);
}
