/*
 * Stand-in for the online monitor's app settings (com.taobao.onlinemonitor.OnLineMonitorApp):
 * whether this is a published release build.
 */
package com.taobao.onlinemonitor;

public class OnLineMonitorApp {
    public static boolean sPublishRelease;
}
