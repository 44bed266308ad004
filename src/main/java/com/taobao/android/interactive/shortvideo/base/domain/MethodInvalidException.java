/*
 * Unchecked exception for a method call that should not be used; its factory builds a message
 * naming the rejected class.method and the class.method alternatives to call instead.
 */
package com.taobao.android.interactive.shortvideo.base.domain;

import tb.ModuleInitializer;

/**
 * 方法调用错误
 */
public class MethodInvalidException extends RuntimeException {

    static {
        ModuleInitializer.register(409486550);
    }

    /**
     * Each alternative is appended as className.name plus a space, so the message ends with a
     * space; with no alternatives it ends at "please use ".
     */
    public static MethodInvalidException getInstance(String className, String methodName, String... usefulMethodNames) {
        String msg = "The method " + className + "." + methodName + " is invalid, please use ";
        for (String methodName2 : usefulMethodNames) {
            msg = msg + className + "." + methodName2 + " ";
        }
        return new MethodInvalidException(msg);
    }

    public MethodInvalidException(String detailMsg) {
        super(detailMsg);
    }
}
