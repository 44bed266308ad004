package com.taobao.android.purchase.utils;

import android.content.Context;

import com.taobao.orange.OrangeConfig;

/**
 * The order page's switches in the "new_purchase" Orange group.
 */
public class OrangeUtils {
    private static final String GROUP = "new_purchase";

    /** true: the old order page is to be used instead of this one */
    public static boolean orangeForceToOldPurchase(Context context) {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(GROUP, "forceToOldPurchase", "false"));
    }

    /** true: a downgraded page is handed the answer of the new protocol */
    public static boolean useProtocolDowngradeData() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(GROUP, "useProtocolDowngradeData", "false"));
    }

    /** the page that a downgrade opens; none when Orange gives none */
    public static String getDowngradeUrl() {
        return OrangeConfig.getInstance().getConfig(GROUP, "downgradeUrl", null);
    }
}
