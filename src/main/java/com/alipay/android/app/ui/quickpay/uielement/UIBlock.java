/*
 * Container element whose only change is the layout name mini_ui_block.
 */
package com.alipay.android.app.ui.quickpay.uielement;

/**
 * 块元素：纵向排列的一组元素
 */
public class UIBlock extends UIComponent {

    @Override
    protected String getLayoutName() {
        return "mini_ui_block";
    }
}
