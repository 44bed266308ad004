/*
 * Bridges core location requests to an ILocationManager, with one process-wide instance created by
 * double-checked locking. Each caller's LocationListener is wrapped in a CompositeLocationListener
 * that also feeds defaultListener. The wrapper is remembered in a map keyed by the caller's
 * listener, so repeated requests reuse it and requestLocation can later find it and unregister it.
 * While locationManager is null, both request methods and requestLocation do nothing.
 */
package com.uc.sdk_glue;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.uc.webkit.LocationRequest;
import com.uc.webview.export.extension.ILocationManager;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationManagerAdapter implements LocationRequest {

	/**
	 * Volatile so that the unlocked first check in getInstance sees a fully constructed object.
	 */
	private static volatile LocationManagerAdapter instance = null;

	public static LocationManagerAdapter getInstance() {
		if (instance == null) {
			synchronized (LocationManagerAdapter.class) {
				if (instance == null) {
					instance = new LocationManagerAdapter();
				}
			}
		}
		return instance;
	}

	private HashMap<LocationListener, CompositeLocationListener> wrappers = new HashMap<LocationListener, CompositeLocationListener>();
	ILocationManager locationManager;
	LocationListener defaultListener;

	@Override
	public final void requestLocationForOrigin(String url,
			LocationListener listener) {
		if (locationManager != null) {
			locationManager.requestLocationUpdates(url, 0, 0,
					wrapListener(listener));
		}
	}

	@Override
	public final void requestLocationPermission(String url, String origin,
			LocationListener listener) {
		if (locationManager != null) {
			locationManager.requestLocationUpdatesWithUrl(url, 0, 0, wrapListener(listener), origin);
		}
	}

	@Override
	public final void requestLocation(LocationListener listener) {
		// Removal happens only when a manager exists and the listener was wrapped before; if the
		// manager is null, the wrapper stays in the map.
		CompositeLocationListener wrapper = wrappers.get(listener);
		if (locationManager != null && wrapper != null) {
			locationManager.removeUpdates(wrapper);
			if (wrappers.containsKey(listener)) {
				wrappers.remove(listener);
			}
		}
	}

	final class CompositeLocationListener implements LocationListener {

		/**
		 * The caller's listener is notified before the default listener; a null in either slot is
		 * left out, so a wrapper may hold zero, one or two listeners.
		 */
		private ArrayList<LocationListener> listeners = new ArrayList<>();

		public CompositeLocationListener(LocationListener listener, LocationListener extraListener) {
			if (listener != null) {
				listeners.add(listener);
			}
			if (extraListener != null) {
				listeners.add(extraListener);
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			// Null locations are not passed on to any listener.
			if (location != null && !listeners.isEmpty()) {
				for (LocationListener ll : listeners) {
					ll.onLocationChanged(location);
				}
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (!listeners.isEmpty()) {
				for (LocationListener ll : listeners) {
					ll.onStatusChanged(provider, status, extras);
				}
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (!listeners.isEmpty()) {
				for (LocationListener ll : listeners) {
					ll.onProviderEnabled(provider);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			if (!listeners.isEmpty()) {
				for (LocationListener ll : listeners) {
					ll.onProviderDisabled(provider);
				}
			}
		}
	}

	private CompositeLocationListener wrapListener(LocationListener listener) {
		CompositeLocationListener wrapper = wrappers.get(listener);
		if (wrapper == null) {
			// defaultListener is read only here, so a wrapper keeps the default that was set when
			// it was built: if listener A was first wrapped while the default was D1 and the
			// default later becomes D2, A's updates still go to D1.
			wrapper = new CompositeLocationListener(listener, defaultListener);
			wrappers.put(listener, wrapper);
		}
		return wrapper;
	}
}
