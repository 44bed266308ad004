/*
 * Sends one click event to UT analytics per call, joining the caller's args with fixed page, event
 * id and control name keys.
 */
package com.taobao.android.purchase.kit.utils.stat;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/** Analytics control (click) events of the extension holders on the order page. */
public class PurchaseExtStatUtils {

    public static void commitCtrlEvent(String ctrlName, Map<String, String> args) {
        Map<String, String> hit = new HashMap<String, String>();
        if (args != null) {
            hit.putAll(args);
        }
        // Put after the caller's args, so these three keys override args of the same name.
        hit.put("PAGE", "Page_ConfirmOrder");
        hit.put("EVENTID", "2101");
        hit.put("ARG1", "Page_ConfirmOrder_Button-" + ctrlName);
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}
