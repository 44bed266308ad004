package com.taobao.android.home.component.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.TBS;

import java.util.Map;

/**
 * Sends the home page's tracking events. A track param names the page, the event id, arg1 to
 * arg3 and the extra args; a section carries the one of its showing as "exposureParam".
 */
public class UTUtils {

    /** Sends the showing event of a section (its exposureParam); nothing without one. */
    public static void commitEvent(JSONObject section, Context context) {
        if (section == null) {
            return;
        }
        commitEvent(section.getJSONObject("exposureParam"));
    }

    /** Sends the event that a track param describes; nothing when it lacks page or event id. */
    public static void commitEvent(JSONObject trackParam) {
        if (trackParam == null || !trackParam.containsKey("page") || !trackParam.containsKey("eventId")) {
            return;
        }
        int eventId;
        try {
            eventId = Integer.parseInt(trackParam.getString("eventId"));
        } catch (NumberFormatException e) {
            return;
        }
        TBS.Ext.commitEvent(trackParam.getString("page"), eventId, trackParam.getString("arg1"),
                trackParam.getString("arg2"), trackParam.getString("arg3"),
                new String[]{toTrackString(trackParam.getJSONObject("args"))});
    }

    /** The args as one "key=value,key=value" string, the form the tracker takes; "" for none. */
    public static String toTrackString(JSONObject args) {
        if (args == null || args.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
