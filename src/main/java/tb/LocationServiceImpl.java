/*
 * Answers a location request with the device's last known fix and does not wait for a new one.
 * lastLocation tries the GPS, network and passive providers in that order and returns the first
 * fix it finds as a LocationEntity. A provider that fails or has no fix moves the search to the
 * next one.
 */
package tb;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.taobao.cainiao.service.entity.LocationEntity;
import com.taobao.milavan.service.LocationService;
import com.taobao.tao.Globals;

/**
 * The logistics module's location service: the device's last known fix (GPS first, then the
 * network's, then any passive one), or null without a fix or without the location permission.
 */
public class LocationServiceImpl implements LocationService {

    private static final LocationServiceImpl INSTANCE = new LocationServiceImpl();

    public static LocationServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void requestLocation(LocationListener locationListener) {
        // Only a TraceLocationCallback gets an answer, possibly null; any other listener is never
        // called back.
        if (locationListener instanceof TraceLocationCallback) {
            ((TraceLocationCallback) locationListener).onLocation(lastLocation());
        }
    }

    private static LocationEntity lastLocation() {
        Context context = Globals.getApplication();
        // Returns null when there is no application context or no location manager.
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // providers and types are parallel arrays, where index i pairs a provider with the tag it
        // records; a network fix, for example, is tagged WIFI.
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        LocationType[] types = {LocationType.GPS, LocationType.WIFI, LocationType.OTHER};
        for (int i = 0; i < providers.length; i++) {
            Location location;
            try {
                location = manager.getLastKnownLocation(providers[i]);
            } catch (SecurityException | IllegalArgumentException e) {
                location = null;
            }
            if (location != null) {
                LocationEntity entity = new LocationEntity();
                entity.locationType = types[i];
                entity.latitude = location.getLatitude();
                entity.longitude = location.getLongitude();
                entity.accuracy = location.getAccuracy();
                return entity;
            }
        }
        // None of the three providers had a fix.
        return null;
    }
}
