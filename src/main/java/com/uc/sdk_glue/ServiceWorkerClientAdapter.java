/*
 * Carries an exported ServiceWorkerClient to the core as a ConfigHolder, keeping it in a volatile
 * field.
 */
package com.uc.sdk_glue;

import com.uc.webview.export.ServiceWorkerClient;

public final class ServiceWorkerClientAdapter extends com.uc.webkit.ConfigHolder {

	public ServiceWorkerClientAdapter(ServiceWorkerClient client) {
		this.client = client;
	}

	private volatile ServiceWorkerClient client;
}
