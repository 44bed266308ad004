/*
 * Four styles, passed to ICartView's loading methods.
 */
package com.alibaba.android.cart.kit.core;

/**
 * 加载的展示方式：进度框、列表下拉头、列表加载更多、页面内嵌
 */
public enum LoadStyle {
    PROGRESS,
    LIST_HEADER,
    LIST_FOOTER,
    EMBEDDED
}
