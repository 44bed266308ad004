/*
 * Forwards a home page custom tracking event unchanged to TBS.Ext.commitEvent, which does the
 * work.
 */
package com.taobao.homepage.utils;

import com.taobao.statistic.TBS;

/**
 * 首页埋点工具：自定义事件交给 UT
 */
public class UserTrackUtils {

    public static void commitEvent(String page, int eventId, Object... args) {
        TBS.Ext.commitEvent(page, eventId, args);
    }
}
