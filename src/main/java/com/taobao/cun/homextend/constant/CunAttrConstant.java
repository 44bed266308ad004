/*
 * Holds the attribute key for a tag view's text style and its allowed values: bold, italic,
 * bold_italic or normal.
 */
package com.taobao.cun.homextend.constant;

/**
 * 存储一些通用的常量
 */
public interface CunAttrConstant {

    public static final String CUNTAGVIEW_TEXTSTYLE = "cTextStyle";
    public static final String TEXT_STYLE_BOLD = "bold";
    public static final String TEXT_STYLE_ITALIC = "italic";
    public static final String TEXT_STYLE_BOLD_ITALIC = "bold_italic";
    public static final String TEXT_STYLE_NORMAL = "normal";
}
