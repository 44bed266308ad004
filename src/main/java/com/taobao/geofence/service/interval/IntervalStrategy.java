/*
 * Chooses which of two IntervalHandle instances serves a fence type. Geometry fences go to the
 * location handler, while WiFi and iBeacon fences share the simple handler.
 */
package com.taobao.geofence.service.interval;

import com.taobao.geofence.util.Constants;

public class IntervalStrategy {

    private IntervalHandle locationControl;

    private IntervalHandle simpleControl;

    public IntervalStrategy(IntervalHandle locationControl, IntervalHandle simpleControl) {
        this.locationControl = locationControl;
        this.simpleControl = simpleControl;
    }

    public IntervalHandle getIntervalHandle(Constants.FenceTypeEnum type) {

        IntervalHandle handler = null;
        // A null type returns null. Any enum constant other than the three checked below also
        // falls through to null.
        if (type == null) {
            return handler;
        }
        if (type == Constants.FenceTypeEnum.GEOMETRYFENCETYPE) {
            handler = this.locationControl;
        } else if (type == Constants.FenceTypeEnum.WIFIFENCETYPE
                || type == Constants.FenceTypeEnum.IBEACONTYPE) {
            handler = this.simpleControl;
        }

        return handler;
    }

}
