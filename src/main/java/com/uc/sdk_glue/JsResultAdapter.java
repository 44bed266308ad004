/*
 * Forwards cancel and confirm from an exported JS dialog result to a core DialogController,
 * ignoring both calls when none was supplied.
 */
package com.uc.sdk_glue;

import com.uc.webkit.DialogController;
import com.uc.webview.export.JsResult;

public final class JsResultAdapter implements JsResult {

	public JsResultAdapter(DialogController handler) {
		this.handler = handler;
	}

	@Override
	public final void cancel() {
		if (handler != null) {
			handler.cancel();
		}
	}

	@Override
	public final void confirm() {
		if (handler != null) {
			handler.confirm();
		}
	}

	private DialogController handler;
}
