package com.taobao.tao.recommend2.view.widget;

/**
 * What kind of view of a card a binder unit fills, and so which processor binds it.
 */
public enum ViewProcessType {
    GENERAL,
    TEXT,
    MULTIPLE_FORMAT_TEXT,
    MULTIPLE_LINE_TEXT_WITH_ICON,
    IMAGE,
    BUTTON,
    VIDEO
}
