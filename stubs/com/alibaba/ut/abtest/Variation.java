/*
 * Stand-in for the UT A/B test SDK (com.alibaba.ut.abtest): the variations of an experiment come
 * from the folder that the system property "utabtest.dir" names, one JSON object of variation
 * names and values per experiment in <dir>/<component>/<module>.json. Without such a file the
 * experiment has no variations, as when the SDK has no experiment for the user.
 */
package com.alibaba.ut.abtest;

public class Variation {

    private final String name;
    private final Object value;

    Variation(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValueAsString(String defaultValue) {
        return value != null ? String.valueOf(value) : defaultValue;
    }

    public boolean getValueAsBoolean(boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            String s = String.valueOf(value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        return defaultValue;
    }
}
