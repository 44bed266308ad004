/*
 * Base class for interval handlers. It keeps the Gather, Sensor and FenceIndexService passed at
 * construction for subclasses to use. It also builds IntervalWrap values, each an immutable pair
 * of a fence type and an integer interval.
 */
package com.taobao.geofence.service.interval;

import com.taobao.geofence.service.FenceIndexService;
import com.taobao.geofence.service.Gather;
import com.taobao.geofence.service.Sensor;
import com.taobao.geofence.util.Constants;

public abstract class AbstractIntervalHandle {
    protected Gather            gather;

    protected Sensor            sensor;

    protected FenceIndexService fenceIndexService;

    protected AbstractIntervalHandle(Gather gather, Sensor sensor, FenceIndexService fenceIndexService) {
        this.gather = gather;
        this.sensor = sensor;
        this.fenceIndexService = fenceIndexService;
    }

    /**
     * Because IntervalWrap is an inner class, each wrap created here holds a reference to the
     * handle that made it.
     */
    protected IntervalWrap createIntervalWrap(Constants.FenceTypeEnum type, int interval) {
        return new IntervalWrap(type, interval);
    }

    public class IntervalWrap {
        private Constants.FenceTypeEnum type;

        private int                     interval;

        public IntervalWrap(Constants.FenceTypeEnum type, int interval) {
            this.type = type;
            this.interval = interval;
        }

        public Constants.FenceTypeEnum getType() {
            return type;
        }

        public int getInterval() {
            return interval;
        }

        @Override
        public String toString() {
            return "IntervalWrap [type=" + type + ", interval=" + interval + "]";
        }

    }
}
