/*
 * Reads the time from TimeStampManager. getServerTimeString divides that value by 1000 with
 * integer division, so 12345678 becomes "12345".
 */
package com.taobao.taobaocompat.lifecycle;

import com.taobao.tao.timestamp.TimeStampManager;

public final class TimestampSynchronizer {

    public static String getServerTimeString(){
        return getServerTime()/1000L + "";
    }


    public static long getServerTime(){
        return TimeStampManager.instance().getCurrentTimeStamp();
    }

}
