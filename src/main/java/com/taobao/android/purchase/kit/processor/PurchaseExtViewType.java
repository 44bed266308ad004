package com.taobao.android.purchase.kit.processor;

/**
 * The view types of the extension holders, counted above the host adapter's own types.
 */
public enum PurchaseExtViewType {
    TAX_INFO,
    SHIP_DATE_PICKER,
    COUPON,
    INSTALLMENT_PICKER,
    INSTALLMENT_TOGGLE,
    ACTIVITY;

    public static int size() {
        return values().length;
    }
}
