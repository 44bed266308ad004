package com.taobao.wopccore.core;

/**
 * Names the licence that a call needs, and adds what the granted call carries after the check.
 */
public interface BaseDetector<T> {
    String getLicense(T context);

    void onAfterAuth(T context);
}
