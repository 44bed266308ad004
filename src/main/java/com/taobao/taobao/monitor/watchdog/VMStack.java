/*
 * Looks up the hidden dalvik.system.VMStack.getThreadStackTrace once, by reflection, when the
 * class loads, and calls it for any thread. If the lookup or the call fails, null is returned
 * instead of an exception.
 */
package com.taobao.taobao.monitor.watchdog;

import java.lang.reflect.Method;

/**
 * 反射获取线程堆栈
 *
 */
class VMStack {
    private static Method method;

    static {
        try {
            Class<?> clazz = Class.forName("dalvik.system.VMStack");
            method = clazz.getDeclaredMethod("getThreadStackTrace",
                    Thread.class);
            method.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public static StackTraceElement[] getThreadStackTrace(Thread t) {
        try {
            if (method != null) {
                return (StackTraceElement[]) method.invoke(null, t);
            }
        } catch (Exception e) {

        }
        return null;
    }
}
