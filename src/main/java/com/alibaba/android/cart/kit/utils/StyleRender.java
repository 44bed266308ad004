package com.alibaba.android.cart.kit.utils;

import android.view.View;

/**
 * 套件视图的样式渲染：按视图名取样式表中的属性。本应用不下发样式表，所以视图保持布局给的样式，
 * 属性查询无结果（调用方用自己的默认值）。
 */
public class StyleRender {

    public static void renderSingleView(View view, String viewName) {
        // no style sheet: the layout's own style stays
    }

    public static String getViewStyleAttribute(String viewName, String attribute) {
        return null;
    }
}
