/*
 * Timer config bound from JSON: the activity class name to match, and the spans during which each
 * event is broadcast with its param.
 */
package com.alibaba.poplayer.timer1111;

import java.util.Date;
import java.util.List;

public final class TimerConfigItem {
    public String page;
    public List<TimerConfigItem.TimeSpan> timeSpan;

    public static final class TimeSpan {
        public String event;
        public String param;
        public Date startTime;
        public Date endTime;

        @Override
        public String toString() {
            return "{event:"+event +",param="+param + "," +startTime +"~"+endTime+"}";
        }
    }
}
