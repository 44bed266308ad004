/*
 * Builds a log entry as a JSON object of named fields. A LogBuilder fills the fields through
 * chained setters, build wraps them in an entry, and toString renders them as JSON text.
 */
package com.alibaba.ariver.commonability.map.api.log;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

/**
 * One report of the map component (a map's creation, its render result), its fields by name; made by LogBuilder.
 */
public class MapLogEntry {
    /**
     * This is the builder's own object, not a copy, so setters called on the builder after build
     * also change this entry.
     */
    private final JSONObject fields;

    MapLogEntry(JSONObject fields) {
        this.fields = fields;
    }

    @Override
    public String toString() {
        // fastjson leaves keys with null values out of this text by default.
        return fields.toJSONString();
    }

    public static class LogBuilder {
        private final Context context;
        private final JSONObject fields = new JSONObject();

        public LogBuilder(Context context) {
            this.context = context;
        }

        /** The fields of every report: the app's package and the time. */
        public LogBuilder initBase() {
            // A null context still stores the package key, with a null value.
            fields.put("package", context != null ? context.getPackageName() : null);
            // Epoch milliseconds at the moment initBase runs, not at build.
            fields.put("time", System.currentTimeMillis());
            return this;
        }

        /** The base fields and the platform of the map's action reports. */
        public LogBuilder initDefaults() {
            // This calls initBase, so calling both methods rewrites the time.
            initBase();
            fields.put("platform", "android");
            return this;
        }

        /**
         * Each setter overwrites any earlier value for its key and returns the builder for
         * chaining.
         */
        public LogBuilder setTraceId(String traceId) {
            fields.put("traceId", traceId);
            return this;
        }

        public LogBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public LogBuilder setDuration(String duration) {
            fields.put("duration", duration);
            return this;
        }

        public LogBuilder setMapSdk(String mapSdk) {
            fields.put("mapSdk", mapSdk);
            return this;
        }

        public LogBuilder setEvent(String event) {
            fields.put("event", event);
            return this;
        }

        public LogBuilder setResult(String result) {
            fields.put("result", result);
            return this;
        }

        public LogBuilder setType(String type) {
            fields.put("type", type);
            return this;
        }

        public LogBuilder setSdk(String sdk) {
            fields.put("sdk", sdk);
            return this;
        }

        public MapLogEntry build() {
            // Repeated builds of one builder wrap the same object, so the entries share their
            // fields.
            return new MapLogEntry(fields);
        }
    }
}
