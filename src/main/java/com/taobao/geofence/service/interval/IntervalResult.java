/*
 * Immutable output of IntervalHandle.getNextInterval and input to handleInterval. It pairs an
 * IntervalTypeEnum with an interval held as Object, whose runtime type depends on the producer.
 */
package com.taobao.geofence.service.interval;

import com.taobao.geofence.util.Constants;

public class IntervalResult {
    private Constants.IntervalTypeEnum type;

    private Object                     interval;

    public IntervalResult(Constants.IntervalTypeEnum type, Object interval) {
        this.type = type;
        this.interval = interval;
    }

    public Constants.IntervalTypeEnum getType() {
        return type;
    }

    public Object getInterval() {
        return interval;
    }

    /**
     * True only for SINGLETYPE; a null type gives false.
     */
    public boolean isSingleInterval() {
        return type == Constants.IntervalTypeEnum.SINGLETYPE;
    }

    @Override
    public String toString() {
        return "IntervalResult [type=" + type + ", interval=" + interval + "]";
    }

}
