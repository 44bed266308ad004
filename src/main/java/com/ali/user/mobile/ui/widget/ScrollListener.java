/*
 * A single callback with no arguments, so it carries no position or offset.
 */
package com.ali.user.mobile.ui.widget;

/**
 * 输入框内容变化时通知页面滚动，让输入框露出来
 */
public interface ScrollListener {
    void scroll();
}
