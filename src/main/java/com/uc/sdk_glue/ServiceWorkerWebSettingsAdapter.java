/*
 * Presents a core FeatureFlags object as exported service-worker web settings. Each getter and
 * setter makes exactly one call on that object, so the adapter holds no values itself, and any
 * change made through it lands directly in the FeatureFlags instance it was built with.
 */
package com.uc.sdk_glue;

import com.uc.webkit.FeatureFlags;
import com.uc.webview.export.ServiceWorkerWebSettings;

public final class ServiceWorkerWebSettingsAdapter extends
		ServiceWorkerWebSettings {

	public ServiceWorkerWebSettingsAdapter(FeatureFlags settings) {
		this.settings = settings;
	}

	@Override
	public final boolean getAllowContentAccess() {
		return settings.isVisible();
	}

	@Override
	public final boolean getAllowFileAccess() {
		return settings.isActive();
	}

	@Override
	public final boolean getBlockNetworkLoads() {
		return settings.isReady();
	}

	@Override
	public final int getCacheMode() {
		return settings.getMode();
	}

	@Override
	public final void setAllowContentAccess(boolean allow) {
		settings.setEnabled(allow);
	}

	@Override
	public final void setAllowFileAccess(boolean allow) {
		settings.setVisible(allow);
	}

	@Override
	public final void setBlockNetworkLoads(boolean allow) {
		settings.setActive(allow);
	}

	@Override
	public final void setCacheMode(int mode) {
		settings.setMode(mode);
	}

	private FeatureFlags settings;
}
