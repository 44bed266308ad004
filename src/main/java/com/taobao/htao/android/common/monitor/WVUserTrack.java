/*
 * Bridges an H5 page's tracking call to the UT analytics tracker. execute accepts only the "toUT"
 * action and parses params as JSON. It builds one flat string map from eventId, arg1 to arg3 and
 * every entry of the optional "args" object, sends it with the default tracker and answers the
 * page through the callback.
 */
package com.taobao.htao.android.common.monitor;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.taffy.core.util.TLog;
import com.ut.mini.UTAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * H5 页面埋点（JS API "WVTBUserTrack.toUT"）：把页面传来的事件交给 UT
 */
public class WVUserTrack extends WVApiPlugin {
    private static final String TAG = "WVUserTrack";
    private static final String ACTION_TO_UT = "toUT";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Returning false leaves any other action unhandled by this plugin.
        if (!ACTION_TO_UT.equals(action)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(params);
            Map<String, String> hit = new HashMap<String, String>();
            // optString gives "" for a missing key, so an absent field is sent as an empty value
            // rather than left out of the map.
            hit.put("eventId", json.optString("eventId"));
            hit.put("arg1", json.optString("arg1"));
            hit.put("arg2", json.optString("arg2"));
            hit.put("arg3", json.optString("arg3"));
            // Entries of args are put after the fixed fields, so an args key such as "arg1"
            // overwrites the top-level value.
            JSONObject args = json.optJSONObject("args");
            if (args != null) {
                Iterator<String> keys = args.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    hit.put(key, args.optString(key));
                }
            }
            UTAnalytics.getInstance().getDefaultTracker().send(hit);
            callback.success();
        } catch (JSONException e) {
            TLog.e(TAG, "toUT param error " + params);
            callback.error();
        }
        return true;
    }
}
