package com.taobao.wireless.trade.mbuy.sdk.engine;

/** What the page does on a linkage notification: redraw/adjust (REFRESH) or submit (ORDER). */
public enum LinkageAction {
    REFRESH,
    ORDER
}
