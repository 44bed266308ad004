package com.taobao.gateway.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.home.component.utils.UTUtils;
import com.taobao.statistic.TBS;

/**
 * Tracking of the gateway: the showing of a section that it serves, and its own events.
 */
public class GatewayUTUtils {

    /** Sends the showing event that a section carries as its exposureParam. */
    public static void commitExposureEvent(JSONObject section) {
        UTUtils.commitEvent(section, null);
    }

    /** Sends one event of a page with args as the tracker's key=value string. */
    public static void commitEvent(String page, int eventId, String arg1, JSONObject args) {
        TBS.Ext.commitEvent(page, eventId, arg1, null, null, new String[]{UTUtils.toTrackString(args)});
    }
}
