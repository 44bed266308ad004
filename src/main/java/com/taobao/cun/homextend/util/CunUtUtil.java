/*
 * Sends tracking for list items held as fastjson objects. Click tracking forwards pass-on
 * parameters to the next page and commits a click event, while exposure tracking commits an event
 * once per object. Both event paths read page, eventId, arg1 to arg3 and an args object from a
 * parameter block, flatten args with toTrackString and call TBS.Ext.commitEvent. Failures inside
 * the reporting steps are swallowed so tracking does not break the caller.
 */
package com.taobao.cun.homextend.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;
import com.ut.mini.UTAnalytics;

import java.util.Map;
import java.util.Set;

public class CunUtUtil {
    /**
     * 记录点击埋点
     * 
     * @param uri
     * @param json
     */
    public static void recordClickUriTrackData(Uri uri, JSONObject json) {
        if (uri != null) {
            try {
                // passOnTrack entries are copied into a string map and handed to the UT tracker as
                // properties for the next page, before any click event is committed.
                final JSONObject passOnTrack = CunHelper.getJsonObject(json, "passOnTrack");
                if (passOnTrack != null && passOnTrack.size() > 0) {
                    Map<String, String> trackParams = JSONObject.parseObject(passOnTrack.toJSONString(), Map.class);
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(trackParams);
                }

                final JSONObject clickParam = CunHelper.getJsonObject(json, "clickParam");
                if (clickParam != null && clickParam.size() > 0) {
                    // commitClickEvent reads clickParam again from the same object; the check here
                    // just skips the call when it is missing or empty.
                    commitClickEvent(json);
                }
            } catch (Exception ex) {
                // do nothing
            }

        }
    }

    /**
     * 上报曝光事件
     * 
     * @param json
     */
    public static void commitExposureEvent(JSONObject json, int position) {
        if (json == null) {
            return;
        }

        // The object itself carries the dedup flag: once an exposure pass completes, isTracked is
        // "true", and later calls for the same object only log and return.
        if ("true".equals(json.getString("isTracked"))) {
            TLog.logd("CunHomeExt", "isTracked,position = " + position);
            return;
        }

        try {
            JSONObject exposureParam = json.getJSONObject("exposureParam");
            if (exposureParam.size() > 0 && exposureParam.containsKey("page")
                    && exposureParam.containsKey("eventId")) {
                String pageName = CunHelper.getJsonString(exposureParam, "page");
                String eventId = CunHelper.getJsonString(exposureParam, "eventId");
                String arg1 = CunHelper.getJsonString(exposureParam, "arg1");
                String arg2 = CunHelper.getJsonString(exposureParam, "arg2");
                String arg3 = CunHelper.getJsonString(exposureParam, "arg3");
                JSONObject jsonObject = CunHelper.getJsonObject(exposureParam, "args");
                // eventId must parse as an int. A value like "abc" throws, so no event is sent and
                // the flag stays unset, and a later call tries again.
                TBS.Ext.commitEvent(pageName, Integer.parseInt(eventId), arg1, arg2, arg3, toTrackString(jsonObject));

            }

            // The flag is set even when the required keys were absent, so an object with an
            // incomplete exposureParam is not retried.
            json.put("isTracked", "true");
        } catch (Exception ex) {
            // do nothing
        }
    }

    /**
     * 上报点击事件
     * 
     * @param json
     */
    public static void commitClickEvent(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            JSONObject clickParam = json.getJSONObject("clickParam");
            if (clickParam != null && clickParam.containsKey("page") && clickParam.containsKey("eventId")) {
                String pageName = CunHelper.getJsonString(clickParam, "page");
                String eventId = CunHelper.getJsonString(clickParam, "eventId");
                String arg1 = CunHelper.getJsonString(clickParam, "arg1");
                String arg2 = CunHelper.getJsonString(clickParam, "arg2");
                String arg3 = CunHelper.getJsonString(clickParam, "arg3");
                JSONObject jsonObject = CunHelper.getJsonObject(clickParam, "args");

                TBS.Ext.commitEvent(pageName, Integer.parseInt(eventId), arg1, arg2, arg3, toTrackString(jsonObject));
            }
        } catch (Exception ex) {
            // do nothing
        }

    }

    /**
     * 转换埋点格式
     * 
     * @param jsonObject
     * @return
     */
    private static String toTrackString(JSONObject jsonObject) {

        // Flattens args into "key=value" pairs joined by commas, for example {"a":"1","b":""}
        // gives "a=1". Keys with empty or null values are dropped, and an empty result comes back
        // as an empty string.
        if (jsonObject == null || jsonObject.size() == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder(600);

        Set<String> keys = jsonObject.keySet();
        for (String key : keys) {
            String value = CunHelper.getJsonString(jsonObject, key);
            if (!TextUtils.isEmpty(value)) {
                stringBuilder.append(key).append("=").append(value).append(",");
            }
        }

        if (stringBuilder.length() <= 0) {
            return "";
        }

        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }
}
