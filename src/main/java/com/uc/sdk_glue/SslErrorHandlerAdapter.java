/*
 * Turns the exported SSL-error decisions into calls on a core WebViewHandler, with proceed calling
 * onInit and cancel calling onRelease; a null handler makes both no-ops.
 */
package com.uc.sdk_glue;

import com.uc.webkit.WebViewHandler;
import com.uc.webview.export.SslErrorHandler;

public final class SslErrorHandlerAdapter extends SslErrorHandler {
	public SslErrorHandlerAdapter(WebViewHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void proceed() {
		if (handler != null) {
			handler.onInit();
		}
	}

	@Override
	public final void cancel() {
		if (handler != null) {
			handler.onRelease();
		}
	}

	private WebViewHandler handler;

}
