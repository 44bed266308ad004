package com.taobao.tao.purchase.utils;

/** Analytics events of the order page's confirm button. */
public class UtMonitorHelper {

    /** Confirm pressed on an order that someone else pays (family pay). */
    public static void commitClickConfirmButtonPayNoMySelfEvent() {
        UserTrackerHelper.commitExtendEvent("Page_ConfirmOrder", 2101, "Page_ConfirmOrder_Button-PayNoMySelf",
                null, null, null);
    }
}
