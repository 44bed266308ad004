/*
 * Stand-in for the maker's server-time SDK (com.taobao.tao.timestamp.TimeStampManager), which keeps
 * the offset between this device's clock and the server's. With no time server the offset is the
 * one the gateway last reported (mtopsdk's SDKUtils), 0 until then.
 */
package com.taobao.tao.timestamp;

import mtopsdk.mtop.global.SDKUtils;

public class TimeStampManager {

    private static final TimeStampManager INSTANCE = new TimeStampManager();

    public static TimeStampManager instance() {
        return INSTANCE;
    }

    /** The server's time now, in milliseconds. */
    public long getCurrentTimeStamp() {
        return SDKUtils.getCorrectionTimeMillis();
    }
}
