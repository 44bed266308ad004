/*
 * Builds and reports monitoring events. newEvent creates an EventBuilder, and callers chain
 * setters to fill a string-valued parameter map. Then report hands the event id, category, level
 * and parameters to the RVMonitor found through RVProxy and writes the parameters to the debug
 * log.
 */
package com.alibaba.ariver.commonability.core.util;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

/**
 * Monitor for rv
 */
public class Monitor {
    public static final int HIGH = 1;
    public static final int LOW = 3;
    public static final int MEDIUM = 2;

    static {
        ComponentRegistry.register(-966775798);
    }

    /**
     * Source-only marker for the level ints HIGH, MEDIUM and LOW; setLevel does not check the
     * value it is given.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {
    }

    public static EventBuilder newEvent(String eventId) {
        return new EventBuilder(eventId);
    }

    public static class EventBuilder {
        String eventId;
        String category;
        Map<String, String> params;

        int level;

        static {
            ComponentRegistry.register(1660908896);
        }

        EventBuilder(String eventId) {
            this(eventId, "middle");
        }

        /**
         * The one-argument constructor uses the category "middle". Every new builder starts at
         * level HIGH with an empty parameter map.
         */
        EventBuilder(String eventId, String category) {
            this.eventId = eventId;
            this.category = category;
            this.params = new HashMap<>();
            this.level = HIGH;
        }

        public EventBuilder setSourceAppId(String sourceAppId) {
            if (!TextUtils.isEmpty(sourceAppId)) {
                this.params.put("source_appid", sourceAppId);
            }
            return this;
        }

        public EventBuilder setLevel(@Level int level) {
            this.level = level;
            return this;
        }

        /**
         * Values are stored through String.valueOf, so putParam("count", 3) stores "3". A null
         * value is ignored and keeps any earlier value for that key, while a repeated key with a
         * non-null value overwrites it.
         */
        public EventBuilder putParam(String key, Object value) {
            if (value == null) {
                return this;
            }

            this.params.put(key, String.valueOf(value));
            return this;
        }

        public void report() {
            RVMonitor monitor = RVProxy.get(RVMonitor.class);
            // With no RVMonitor registered, the event is dropped and nothing is logged.
            if (monitor == null) {
                return;
            }

            monitor.event(this.eventId, this.category, this.level, this.params);
            if (this.params != null && !this.params.isEmpty()) {
                // The log text is key:value; for each entry, such as "scene:scan;". Its order
                // follows the HashMap, not the order of insertion.
                StringBuilder logInfo = new StringBuilder();
                for (Map.Entry<String, String> entry : this.params.entrySet()) {
                    logInfo.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
                }
                RVLogger.d("CommonAbility#Monitor", logInfo.toString());
            }
        }
    }
}
