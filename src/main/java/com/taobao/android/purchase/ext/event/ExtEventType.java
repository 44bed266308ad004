/*
 * String tags under which the ext subscribers are registered; each value is used as-is as a key in
 * the subscriber map.
 */
package com.taobao.android.purchase.ext.event;

public class ExtEventType {
    public static final String EVENT_TAG_SELECT_DELIEVERY_TIME = "selectDeliveryTime";    //选择配送时间
    public static final String EVENT_TAG_SELECT_GIFT = "selectGift";    //选择赠品
    public static final String EVENT_TAG_INSTALLMENT_PICKER = "installmentPicker";
    public static final String EVENT_TAG_SELECT_DATE_PICKER = "datePicker";    //选择日期
}
