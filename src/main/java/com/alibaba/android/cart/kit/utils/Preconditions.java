/*
 * Argument-check helper with one static method.
 */
package com.alibaba.android.cart.kit.utils;

/**
 * 参数检查
 */
public class Preconditions {

    /** 为空时抛出带给定信息的NullPointerException，否则原样返回 */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            // String.valueOf turns a null message into the text null rather than failing.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
