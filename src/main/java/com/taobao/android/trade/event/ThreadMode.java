package com.taobao.android.trade.event;

/** Where a subscriber is called: the posting thread, the main thread, or a background thread. */
public enum ThreadMode {
    CurrentThread,
    MainThread,
    BackgroundThread,
    AsyncThread
}
