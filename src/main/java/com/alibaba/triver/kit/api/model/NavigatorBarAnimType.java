package com.alibaba.triver.kit.api.model;

/** How a mini app page's title bar is shown or hidden: at once, fading, or sliding from the top. */
public enum NavigatorBarAnimType {
    NULL,
    ALPHA,
    TRANS
}
