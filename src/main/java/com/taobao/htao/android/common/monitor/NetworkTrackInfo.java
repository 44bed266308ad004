/*
 * Holds one network request's five stage durations and the measure names
 * MonitorUtil.Network.commit reports them under.
 */
package com.taobao.htao.android.common.monitor;

public class NetworkTrackInfo {
    public static final String STAGE_PREPARE = "prepare";
    public static final String STAGE_CONNECT = "connect";
    public static final String STAGE_TRANSFER = "transfer";
    public static final String STAGE_PARSE = "parse";
    public static final String STAGE_DELIVERY = "delivery";

    public String name;
    public long prepare = 0;
    public long connect = 0;
    public long transfer = 0;
    public long parse = 0;
    public long delivery = 0;

    /**
     * Sums the five stages on each call: prepare 5, connect 10, transfer 20, parse 3 and delivery
     * 2 give 40.
     */
    public long getAllCost() {
        return prepare + connect + transfer + parse + delivery;
    }
}
