/*
 * Sends a custom user-tracking hit through the UTAnalytics default tracker, built from the fields
 * of the IDMEvent returned by getIDMEvent(). The fields supply the page, event id, arg1 to arg3
 * and an "args" object. Each string value in "args" is evaluated as an expression against the
 * component's data before it is sent.
 */
package com.alibaba.android.ultron.event;

import android.text.TextUtils;

import com.alibaba.android.ultron.event.base.UltronEvent;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMEvent;
import com.taobao.android.ultron.utils.ExpressionUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserTrackSubscriber extends UltronBaseSubscriber {

    @Override
    protected void onHandleEvent(UltronEvent event) {
        IDMEvent idmEvent = getIDMEvent();
        JSONObject fields = idmEvent.getFields();

        if (fields == null) {
            return;
        }

        // The default of -1 also covers a missing "eventId": unboxing a null Integer throws, the
        // catch swallows it, eventId stays -1 and no hit is sent.
        int eventId = -1;
        try {
            eventId = fields.getInteger("eventId");
        } catch (Exception e) {}
        if (eventId < 0) {
            return;
        }

        String page = fields.getString("page");
        String arg1 = fields.getString("arg1");
        String arg2 = fields.getString("arg2");
        String arg3 = fields.getString("arg3");

        // Null or empty arg2 and arg3 are sent as ""; page and arg1 are passed on unchanged,
        // possibly null.
        arg2 = TextUtils.isEmpty(arg2) ? "" : arg2;
        arg3 = TextUtils.isEmpty(arg3) ? "" : arg3;

        JSONObject args = fields.getJSONObject("args");

        Map<String, String> argsMap = new HashMap();

        if (args != null) {
            Set<Map.Entry<String, Object>> entries = args.entrySet();

            for (Map.Entry<String, Object> entry : entries) {
                String key = entry.getKey();
                Object value = entry.getValue();

                // Only entries with a non-empty key and a String value are kept, so a value such
                // as 5 or a nested object is dropped from the hit.
                if (TextUtils.isEmpty(key) || !(value instanceof String)) {
                    continue;
                }

                String valueString = String.valueOf(
                        ExpressionUtils.parseExpressionObj(mComponent.getData(), value));

                argsMap.put(key, valueString);
            }

        }
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, argsMap);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
