/*
 * Holds only a private static flag that starts false.
 */
package com.taobao.android.purchase.profile.monitor;

public class AppMonitorHelper {

    private static boolean isInit = false;
}
