package com.taobao.wireless.trade.mbuy.sdk.engine;

/** REQUEST: a change is sent to the server (adjust order); REFRESH: the page only redraws. */
public enum LinkageType {
    REQUEST,
    REFRESH
}
