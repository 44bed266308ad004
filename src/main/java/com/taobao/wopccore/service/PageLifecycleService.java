package com.taobao.wopccore.service;

/**
 * The open platform's watch over a page's login step: whether the page is waiting for a login that
 * the gateway started, and the release of what it holds when the page goes away.
 */
public interface PageLifecycleService {
    boolean isLoggingIn();

    void release();
}
