/*
 * Serves global settings as a singleton backed by the default core PreferenceStore, with typed
 * getters and setters that forward to it by key. Boolean writes also notify every live
 * WebViewAdapter when running inside the WebView SDK.
 */
package com.uc.sdk_glue;

import android.util.Log;

import com.uc.webkit.PreferenceStore;
import com.uc.webview.export.internal.interfaces.IGlobalSettings;

public final class SdkSettings implements IGlobalSettings {
	public static SdkSettings getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private SdkSettings() {
		settings = com.uc.webkit.PreferenceStore.getDefault();
	}

	@Override
	public final boolean getBoolValue(String key) {
		// Keys starting with UC_BUILD_ are checked first: UC_BUILD_INJECT_JS reads true without
		// touching the store, while any other such key is logged and then falls through to the
		// store like a normal key. A null key goes straight to the store.
		if (key != null && key.startsWith("UC_BUILD_")) {
			switch (key) {
			case "UC_BUILD_INJECT_JS": {
				return true;
			}
			default: {
				Log.e("TEST_INTERFACE",
						"GlobalSettingsAdapter, Can't find key '" + key + "'");
			}
			}
		}
		return settings.getBoolean(key);
	}

	@Override
	public final String getStringValue(String key) {
		return settings.getString(key);
	}

	@Override
	public final int getIntValue(String key) {
		return settings.getInt(key);
	}

	@Override
	public final float getFloatValue(String key) {
		return settings.getFloat(key);
	}

	@Override
	public final void setBoolValue(String key, boolean value) {
		settings.putBoolean(key, value);

		// Runs after every boolean write, whatever the key, and only once the
		// UCMobileWebKitAdapter instance exists; null entries in its view list are skipped.
		if (getInstance().getBoolValue("IsRunningInWebViewSdk")
				&& UCMobileWebKitAdapter.isInstanceCreated()) {

			for (WebViewAdapter wv : UCMobileWebKitAdapter
					.requireInstance().mWebViews) {
				if (wv != null) {
					wv.onSdkRelease();
				}
			}
		}
	}

	@Override
	public final void setIntValue(String key, int value) {
		settings.putInt(key, value);
	}

	@Override
	public final void setFloatValue(String key, float value) {
		settings.putFloat(key, value);
	}

	@Override
	public final void setStringValue(String key, String value) {
		settings.putString(key, value);
	}

	static final class InstanceHolder {
		static final SdkSettings INSTANCE = new SdkSettings();
	}

	PreferenceStore settings = null;
}
