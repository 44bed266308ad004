package com.uc.sdk_glue;

import com.uc.webview.export.extension.RenderProcessGoneDetail;

/**
 * Plain value holder. Unless the fields are assigned elsewhere, didCrash is false and
 * rendererPriorityAtExit is 0.
 */
public final class RenderProcessGoneDetailAdapter extends
		RenderProcessGoneDetail {

	@Override
	public final boolean didCrash() {
		return crashed;
	}

	@Override
	public final int rendererPriorityAtExit() {
		return rendererPriority;
	}

	private boolean crashed;
	private int rendererPriority;
}
