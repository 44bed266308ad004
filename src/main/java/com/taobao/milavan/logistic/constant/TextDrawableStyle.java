/*
 * Names the four sides of a text where a drawable can be placed.
 */
package com.taobao.milavan.logistic.constant;

/**
 * 文本左右上下icon枚举
 */
public enum TextDrawableStyle {
    DRAWABLE_LEFT,
    DRAWABLE_TOP,
    DRAWABLE_RIGHT,
    DRAWABLE_BOTTOM
}
