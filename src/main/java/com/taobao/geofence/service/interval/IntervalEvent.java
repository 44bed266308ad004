/*
 * Immutable input to IntervalHandle.getNextInterval, carrying a fence type, a key string and an
 * equal-check flag. All three are fixed at construction and exposed through getters only.
 */
package com.taobao.geofence.service.interval;

import com.taobao.geofence.util.Constants;

public class IntervalEvent {
    private String                  key;

    private Constants.FenceTypeEnum type;

    private boolean                 isEqualCheck;

    public IntervalEvent(Constants.FenceTypeEnum type, String key, boolean isEqualCheck) {
        this.type = type;
        this.key = key;
        this.isEqualCheck = isEqualCheck;
    }

    public Constants.FenceTypeEnum getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public boolean isEqualCheck() {
        return isEqualCheck;
    }

    @Override
    public String toString() {
        return "IntervalEvent [type=" + type + ", key=" + key + ", isEqualCheck=" + isEqualCheck + "]";
    }

}
