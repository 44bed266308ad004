/*
 * Stand-in for the UC web view SDK's service worker client (com.uc.webview.export.ServiceWorkerClient);
 * without the engine no service worker runs, so it is asked nothing.
 */
package com.uc.webview.export;

public class ServiceWorkerClient {
}
