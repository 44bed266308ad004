/*
 * Stand-in for the inside SDK's environment settings (common.setting.InsideSetting): the mobile
 * gateway address, here the system property "inside.mobilegw.url" (unset: no gateway).
 */
package com.alipay.android.phone.inside.common.setting;

public class InsideSetting {

    public static String getMobilegwUrl() {
        return System.getProperty("inside.mobilegw.url");
    }
}
