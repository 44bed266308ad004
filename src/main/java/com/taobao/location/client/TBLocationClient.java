package com.taobao.location.client;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;
import com.taobao.tao.Globals;

import java.util.List;

/**
 * Client of the location module. getCacheLocation answers at once with the newest fix that the
 * device already holds, without starting a new location; onLocationChanged finds one location
 * for an option.
 */
public class TBLocationClient {

    /** the wait for a new fix when the option leaves it to the client */
    private static final long DEFAULT_TIMEOUT = 10000;
    /** error codes of a failed location: no permission or no provider on, no fix in time */
    private static final int ERROR_NO_PROVIDER = 1;
    private static final int ERROR_TIMEOUT = 2;

    private Context context;

    private TBLocationClient() {
    }

    public static TBLocationClient newInstance(Context context) {
        TBLocationClient client = new TBLocationClient();
        client.context = context == null ? null : context.getApplicationContext();
        return client;
    }

    /**
     * Finds one location for the option and hands it to the callback on the looper (the main
     * looper when null): a fix that the device holds and that is younger than the option's time
     * limit, else a new fix from GPS when ten metres are asked and GPS is on, else from the
     * network, else from any provider that is on. Without permission or provider, or with no fix
     * before the timeout, the callback gets a failed location (isNavSuccess false, errorCode).
     */
    public void onLocationChanged(final TBLocationOption option, final TBLocationCallback callback, Looper looper) {
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        long limit = option.getTimeLimit().getMilliSeconds();
        TBLocationDTO cached = limit > 0 ? getCacheLocation() : null;
        if (cached != null && System.currentTimeMillis() - cached.timeStamp <= limit) {
            cached.isNavSuccess = true;
            answer(handler, callback, option, cached);
            return;
        }
        final LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (manager != null) {
            boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps && option.getAccuracy() == TBLocationOption.Accuracy.TENMETER) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (gps) {
                provider = LocationManager.GPS_PROVIDER;
            }
        }
        if (provider == null) {
            answer(handler, callback, option, failed(ERROR_NO_PROVIDER));
            return;
        }
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                handler.removeCallbacksAndMessages(null);
                manager.removeUpdates(this);
                answer(handler, callback, option, toDTO(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            manager.requestSingleUpdate(provider, listener, handler.getLooper());
        } catch (SecurityException e) {
            answer(handler, callback, option, failed(ERROR_NO_PROVIDER));
            return;
        }
        long timeout = option.getTimeout().getMilliSeconds();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.removeUpdates(listener);
                callback.onLocationChanged(failed(ERROR_TIMEOUT));
            }
        }, timeout > 0 ? timeout : DEFAULT_TIMEOUT);
    }

    /** the location, with its address when the option needs it, to the callback on the handler */
    private void answer(Handler handler, final TBLocationCallback callback, TBLocationOption option,
                        final TBLocationDTO dto) {
        if (dto.isNavSuccess && option.getDataModel() == TBLocationOption.DataModel.NEED_ADDRESS
                && context != null && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(
                        Double.parseDouble(dto.latitude), Double.parseDouble(dto.longitude), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    dto.address = address.getAddressLine(0);
                    dto.countryCode = address.getCountryCode();
                    dto.countryName = address.getCountryName();
                    dto.provinceName = address.getAdminArea();
                    dto.cityName = address.getLocality();
                    dto.areaName = address.getSubLocality();
                }
            } catch (Exception e) {
                // no geocoder answer: the location goes without its address
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLocationChanged(dto);
            }
        });
    }

    private static TBLocationDTO failed(int errorCode) {
        TBLocationDTO dto = new TBLocationDTO();
        dto.errorCode = errorCode;
        dto.isNavSuccess = false;
        return dto;
    }

    private static TBLocationDTO toDTO(Location location) {
        TBLocationDTO dto = new TBLocationDTO();
        dto.setLatitude(String.valueOf(location.getLatitude()));
        dto.setLongitude(String.valueOf(location.getLongitude()));
        dto.setAccuracy((int) location.getAccuracy());
        dto.setAltitude((int) location.getAltitude());
        dto.timeStamp = location.getTime();
        dto.isNavSuccess = true;
        return dto;
    }

    /** The newest location that a provider of the device keeps, or null when there is none. */
    public static TBLocationDTO getCacheLocation() {
        Context context = Globals.getApplication();
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // no location permission: nothing is cached for this app
                return null;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest == null) {
            return null;
        }
        TBLocationDTO dto = toDTO(newest);
        dto.isNavSuccess = false;
        return dto;
    }
}
