package com.uc.webkit;

/**
 * Global management class for geolocation.
 */
public abstract class GeolocationManager {

    /**
     * Gets the client's GeolocationManager.
     *
     * @return The default GeolocationManager
     */
    public static synchronized GeolocationManager getDefault() {
        // Synchronized on the class, but it still asks the factory on every call. No instance is
        // cached here.
        return ChromiumProviderInit.getFactory().getGeolocationManager();
    }

    /**
     * Sets the {@link LocationRequest} used to acquire locations.
     *
     * @param locationPermission
     */
    public abstract void setLocationListener(LocationRequest locationPermission);
}
