package com.taobao.android.shop.utils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * The shop's click tracking.
 */
public class ShopUTUtils {

    /** A click of a control of the given kind (such as "Button") on the page that shows now. */
    public static void utClickWithoutPage(String controlType, String controlName, String args) {
        CT type;
        try {
            type = CT.valueOf(controlType);
        } catch (IllegalArgumentException e) {
            type = CT.Button;
        }
        TBS.Adv.ctrlClicked(type, controlName, args);
    }
}
