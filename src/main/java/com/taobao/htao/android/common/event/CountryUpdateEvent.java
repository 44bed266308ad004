/*
 * Event wrapping one location info object, fixed at construction and returned unchanged by
 * getLocationInfo.
 */
package com.taobao.htao.android.common.event;

import com.taobao.htao.android.common.model.location.HtaoLocationInfo;

public class CountryUpdateEvent {
    private final HtaoLocationInfo locationInfo;

    public CountryUpdateEvent(HtaoLocationInfo info) {
        this.locationInfo = info;
    }

    public HtaoLocationInfo getLocationInfo() {
        return locationInfo;
    }
}
