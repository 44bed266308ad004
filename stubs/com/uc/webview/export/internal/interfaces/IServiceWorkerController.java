/*
 * Stand-in for the UC web view SDK's interface to the engine's service worker controller
 * (com.uc.webview.export.internal.interfaces.IServiceWorkerController).
 */
package com.uc.webview.export.internal.interfaces;

import com.uc.webview.export.ServiceWorkerClient;
import com.uc.webview.export.ServiceWorkerWebSettings;

public interface IServiceWorkerController {
    ServiceWorkerWebSettings getServiceWorkerWebSettings();
    void setServiceWorkerClient(ServiceWorkerClient client);
}
