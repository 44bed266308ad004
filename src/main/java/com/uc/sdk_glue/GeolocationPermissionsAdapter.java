/*
 * Exposes the exported geolocation-permission interface as an eagerly built singleton whose every
 * method forwards to StorageManager.getDefault(). Nothing is stored here; each call looks up the
 * default StorageManager again.
 */
package com.uc.sdk_glue;

import android.webkit.ValueCallback;

import com.uc.webkit.StorageManager;
import com.uc.webview.export.internal.interfaces.IGeolocationPermissions;

import java.util.Set;

public final class GeolocationPermissionsAdapter implements
		IGeolocationPermissions {
	private static final GeolocationPermissionsAdapter INSTANCE = new GeolocationPermissionsAdapter();

	public static GeolocationPermissionsAdapter getInstance() {
		return INSTANCE;
	}

	private GeolocationPermissionsAdapter() {
	}

	@Override
	public final void getOrigins(ValueCallback<Set<String>> callback) {
		 StorageManager.getDefault().getOrigins(callback);
	}

	@Override
	public final void getAllowed(String origin, ValueCallback<Boolean> callback) {
		StorageManager.getDefault().hasQuota(origin, callback);
	}

	@Override
	public final void clear(String origin) {
		 StorageManager.getDefault().deleteOrigin(origin);
	}

	@Override
	public final void allow(String origin) {
		 StorageManager.getDefault().deleteAllForOrigin( origin);
	}

	@Override
	public final void clearAll() {
		 StorageManager.getDefault().deleteAll();
	}
}
