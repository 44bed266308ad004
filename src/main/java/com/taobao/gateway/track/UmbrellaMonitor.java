package com.taobao.gateway.track;

/**
 * Switch of the gateway's business monitoring; like LogTrack it is read again on each call.
 */
public class UmbrellaMonitor {

    private static volatile boolean sDegrade;

    public static boolean isDegrade() {
        sDegrade = Boolean.getBoolean("gateway.umbrella.degrade");
        return sDegrade;
    }
}
