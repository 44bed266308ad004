/*
 * Exposes service-worker control as an eagerly built singleton that works through
 * ExtensionManager.getDefault(): settings reads wrap its settings store, and a client is handed
 * over wrapped as a ConfigHolder.
 */
package com.uc.sdk_glue;

import com.uc.webkit.ExtensionManager;
import com.uc.webkit.FeatureFlags;
import com.uc.webview.export.ServiceWorkerClient;
import com.uc.webview.export.ServiceWorkerWebSettings;
import com.uc.webview.export.internal.interfaces.IServiceWorkerController;

public final class ServiceWorkerControllerAdapter implements IServiceWorkerController {
	public static synchronized ServiceWorkerControllerAdapter getInstance() {
		return INSTANCE;
	}
	
	private ServiceWorkerControllerAdapter() {
	}

	@Override
	public final ServiceWorkerWebSettings getServiceWorkerWebSettings() {
		// A new settings adapter is built on each call, over the store returned at that moment.
		FeatureFlags flags = ExtensionManager.getDefault().getSettingsStore();
		return new ServiceWorkerWebSettingsAdapter(flags);
	}

	@Override
	public final void setServiceWorkerClient(ServiceWorkerClient client) {
		com.uc.webkit.ConfigHolder holder = new ServiceWorkerClientAdapter(client);
		ExtensionManager.getDefault().setConfig(holder);
	}

	private static final ServiceWorkerControllerAdapter INSTANCE = new ServiceWorkerControllerAdapter();
}
