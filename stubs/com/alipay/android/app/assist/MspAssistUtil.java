/*
 * Stand-in for the Alipay mini pay SDK's host assistant (com.alipay.android.app.assist.MspAssistUtil),
 * through which the cashier asks its host app for the context and the caller's name.
 */
package com.alipay.android.app.assist;

import android.content.Context;

import com.alipay.android.app.sys.GlobalContext;

public class MspAssistUtil {
    private static String sFromWhich = "";

    public static Context getContext() {
        return GlobalContext.getInstance().getContext();
    }

    /**
     * The host's hooks around a trade; this host has none.
     */
    public static void registerCutPoint() {
    }

    public static void setFromWhich(String fromWhich) {
        sFromWhich = fromWhich;
    }

    public static String getFromWhich() {
        return sFromWhich;
    }
}
