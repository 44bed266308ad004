/*
 * Maps one event template JSON to an event object of the matching class, chosen by its "eventType"
 * string. Only that string is read here. A null JSON or an unrecognised type gives null, which
 * OrderService meets as an unknown event.
 */
package com.taobao.order.template.event.helper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.order.template.event.AlertEvent;
import com.taobao.order.template.event.BaseEvent;
import com.taobao.order.template.event.CurrentViewUrlEvent;
import com.taobao.order.template.event.EventType;
import com.taobao.order.template.event.MtopEvent;
import com.taobao.order.template.event.NativeEvent;
import com.taobao.order.template.event.ToastEvent;
import com.taobao.order.template.event.UrlEvent;

/** Makes the event object that an event template's "eventType" names; an unknown type gives null. */
public class EventFactory {

    public static BaseEvent makeEvent(JSONObject singleEventJson) {
        if (singleEventJson == null) {
            return null;
        }
        EventType type = EventType.getEventType(singleEventJson.getString("eventType"));
        if (type == null) {
            return null;
        }
        switch (type) {
            case URL:
                // URL and NATIVEURL share UrlEvent. The flag becomes isH5, which OrderService
                // reads to choose onH5 or onNativeUrl.
                return new UrlEvent(true);
            case NATIVEURL:
                return new UrlEvent(false);
            case MTOP:
                return new MtopEvent();
            case ALERT:
                return new AlertEvent();
            case TOAST:
                return new ToastEvent();
            case NATIVE:
                return new NativeEvent();
            case CURRENT_VIEW_URL:
                return new CurrentViewUrlEvent();
            // This covers any EventType value without a case above.
            default:
                return null;
        }
    }
}
