/*
 * Stand-in for the Munion ad SDK's manager (ads are not rebuilt in this app): the referer that the
 * SDK would keep from the ad clicks that led to the app; no ad click reaches this app, so it is
 * empty.
 */
package com.taobao.muniontaobaosdk;

public class MunionManager {

    public static String getReferer() {
        return "";
    }
}
