/*
 * Single query reporting whether the dynamic loading area is on.
 */
package com.taobao.order.common;

public interface IDynamic {
    /**
     * 动态加载区域判断
     */
    public boolean isDynamicOpen();
}
