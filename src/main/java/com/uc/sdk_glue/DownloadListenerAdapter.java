/*
 * Relays core download-start events to an exported DownloadListener, passing all five values
 * through unchanged; when built with a null listener, events are dropped without error.
 */
package com.uc.sdk_glue;

import com.uc.webkit.DownloadListener2;
import com.uc.webview.export.DownloadListener;

public final class DownloadListenerAdapter implements DownloadListener2 {
	
	public DownloadListenerAdapter(DownloadListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		if (listener != null) {
			listener.onDownloadStart(url, userAgent, contentDisposition,
					mimetype, contentLength);
		}
	}
	
	private volatile DownloadListener listener = null;
}
