package com.taobao.android.purchase.kit.subpage;

/** The sub pages of the order page; the container animates COUPON from the bottom. */
public enum PageType {
    COUPON,
    GIFT,
    INSTALLATION_ADDRESS,
    INSTALLMENT,
    SHIP_DATE_PICKER
}
