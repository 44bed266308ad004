/*
 * Container element whose only change is the layout name mini_ui_cell.
 */
package com.alipay.android.app.ui.quickpay.uielement;

/**
 * 单元格元素：横向排列的一组元素
 */
public class UICell extends UIComponent {

    @Override
    protected String getLayoutName() {
        return "mini_ui_cell";
    }
}
