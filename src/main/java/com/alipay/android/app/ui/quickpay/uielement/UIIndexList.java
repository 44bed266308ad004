/*
 * Container element whose only change is the layout name mini_ui_component.
 */
package com.alipay.android.app.ui.quickpay.uielement;

/**
 * 列表元素：纵向排列的列表项
 */
public class UIIndexList extends UIComponent {

    @Override
    protected String getLayoutName() {
        return "mini_ui_component";
    }
}
