package com.taobao.order.detail.ui;

/** A page that tells when it was entered, for its load time. */
public interface PageLoadMonitor {
    long getPageEnterTime();
}
