/*
 * Declares a single check that reports whether the code runs in a debug environment.
 */
package com.taobao.android.order.kit.render;

/**
 * Debug环境标记接口
 * <p/>
 */
public interface DebugInterface {

    public boolean isDebugEnvironment();

}
