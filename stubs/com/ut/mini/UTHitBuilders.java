/*
 * Stand-in for the UT analytics SDK hit builders (com.ut.mini.UTHitBuilders): a builder collects
 * the fields of one hit into a map that UTTracker.send writes out.
 */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        public static final String FIELD_EVENT_ID = "_event";

        protected final Map<String, String> mHit = new HashMap<String, String>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                mHit.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                for (Map.Entry<String, String> e : properties.entrySet()) {
                    setProperty(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            mHit.put("_event", "19999");
            mHit.put("_label", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            mHit.put("_page", page);
            return this;
        }

        public UTCustomHitBuilder setDurationOnEvent(long duration) {
            mHit.put("_duration", String.valueOf(duration));
            return this;
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String controlName) {
            this(UTPageHitHelper.getInstance().getCurrentPageName(), controlName);
        }

        public UTControlHitBuilder(String pageName, String controlName) {
            mHit.put("_event", "2101");
            mHit.put("_page", pageName);
            mHit.put("_label", pageName + "_" + controlName);
        }
    }
}
