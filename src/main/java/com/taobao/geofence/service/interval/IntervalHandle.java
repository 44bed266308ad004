package com.taobao.geofence.service.interval;

/**
 *
 *   Computes and applies the next interval for a fence type's strategy.
 *
 */

public interface IntervalHandle {

    /**
     * The returned result is what handleInterval takes to apply the interval.
     */
    public IntervalResult getNextInterval(IntervalEvent event);

    public void handleInterval(IntervalResult result);

}
