package com.taobao.passivelocation.cache;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.taobao.passivelocation.domain.LBSDTO;
import com.taobao.tao.Globals;

/**
 * The passive location module's cache: the last location the device's passive provider holds.
 */
public class DataCacheCenter {

    /** The last cached location, or null when there is none or it may not be read. */
    public static LBSDTO getLastCachedLocation() {
        try {
            LocationManager lm = (LocationManager) Globals.getApplication().getSystemService(Context.LOCATION_SERVICE);
            Location location = lm == null ? null : lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location == null) {
                return null;
            }
            LBSDTO dto = new LBSDTO();
            dto.setLongitude(location.getLongitude());
            dto.setLatitude(location.getLatitude());
            return dto;
        } catch (SecurityException e) {
            return null;
        }
    }
}
