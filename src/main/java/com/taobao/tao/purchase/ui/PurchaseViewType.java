/*
 * Lists the purchase view types, whose ordinals serve as integer list view types. size() counts
 * only the constants before ACTION_BAR, so ACTION_BAR, BOTTOM_BAR, PROGRESS_BAR and UNKNOWN fall
 * outside that count.
 */
package com.taobao.tao.purchase.ui;

/**
 * 界面显示的组件
 */
public enum PurchaseViewType {

    /*普通组件*/
    BRIDGE,
    CASCADE,
    DATE_PICKER,
    DYNAMIC,
    INPUT,
    LABEL,
    MULTI_SELECT,
    SELECT,
    TABLE,
    TOGGLE,
    FLOAT_TIPS,

    /*业务组件*/
    ADDRESS, DELIVERY_METHOD, ITEM_INFO, INSTALLMENT,
    INVALID_GROUP, ORDER_INFO, ORDER_GROUP, ORDER_PAY,
    QUANTITY, TERMS, TIPS,
    
    /*辅助组件／分割线*/
    NORMAL_GRAY_LINE, BOLD_GRAY_LINE, WHITE_LINE, BOTTOM_GRAY_LINE,
    EXPAND,

    /*其它*/
    ACTION_BAR,
    BOTTOM_BAR,
    PROGRESS_BAR,
    UNKNOWN;    

    public static int size() {
        // Equals the number of constants declared before ACTION_BAR: 11 basic, 11 business and 5
        // line or expand types, so 27.
        return ACTION_BAR.ordinal();
    }

    public static PurchaseViewType getViewTypeByIndex(int index) {
        PurchaseViewType[] types = PurchaseViewType.values();
        // Any index at or past the end maps to UNKNOWN; the index must not be negative.
        return index < types.length ? PurchaseViewType.values()[index] : UNKNOWN;
    }
}
