package com.taobao.monitor.impl.data;

/**
 * Facts of the whole app that the monitor's records carry.
 */
public class GlobalStats {

    /** which page is in front */
    public static final ActivityStatusManager activityStatusManager = new ActivityStatusManager();
}
