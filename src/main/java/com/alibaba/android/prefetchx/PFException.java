/*
 * A checked exception that carries only a message, for PrefetchX failures.
 */
package com.alibaba.android.prefetchx;

/**
 * PrefetchX 的异常
 */
public class PFException extends Exception {

    public PFException(String message) {
        super(message);
    }
}
