/*
 * Routes the exported prompt-result calls to a core PromptDialog2, where confirm(String) hands the
 * typed text on through setValue; a null dialog turns every call into a no-op.
 */
package com.uc.sdk_glue;

import com.uc.webview.export.JsPromptResult;

public final class JsPromptResultAdapter implements JsPromptResult {
	public JsPromptResultAdapter(com.uc.webkit.PromptDialog2 handler) {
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

	@Override
	public final void confirm(String result) {
		if (handler != null) {
			handler.setValue(result);
		}
	}

	private com.uc.webkit.PromptDialog2 handler;

}
