/*
 * Maps the exported HTTP-auth decisions onto a core WebHandler: cancel, proceed with credentials,
 * and the stored-credential query; with no handler both actions do nothing and the query returns
 * false.
 */
package com.uc.sdk_glue;

import com.uc.webview.export.HttpAuthHandler;

public final class HttpAuthHandlerAdapter extends HttpAuthHandler {

	@Override
	public final void cancel() {
		if (handler != null) {
			handler.dispatchPending();
		}
	}

	@Override
	public final void proceed(String username, String password) {
		if (handler != null) {
			handler.handleMessage(username, password);
		}
	}

	@Override
	public final boolean useHttpAuthUsernamePassword() {
		return handler != null ? handler.isHandled() : false;
	}

	private com.uc.webkit.WebHandler handler;

}
