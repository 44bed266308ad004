package com.taobao.wireless.trade.mbuy.sdk.engine;

/**
 * What the page does on a linkage notification: redraw (REFRESH), submit (ORDER), or send the
 * change to the server (REQUEST, for a component that the answer's linkage names).
 */
public enum LinkageAction {
    REFRESH,
    ORDER,
    REQUEST
}
