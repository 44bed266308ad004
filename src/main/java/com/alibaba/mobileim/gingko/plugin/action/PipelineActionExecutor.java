/*
 * Runs an action uri through the shared ActionBridge and reports the outcome to an optional
 * callback; setContext only forwards the context to that bridge.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Context;

import java.util.HashMap;

/**
 * 通过 ActionBridge 执行一个 action 协议的 uri，把结果交给回调（可为null）
 */
public class PipelineActionExecutor {

	private final ActionBridge mActionBridge;

	public PipelineActionExecutor(ActionBridge actionBridge) {
		mActionBridge = actionBridge;
	}

	public ActionBridge getActionBridge() {
		return mActionBridge;
	}

	public void setContext(Context context) {
		mActionBridge.setContext(context);
	}

	public void pipelineCallAction(String uri, IActionCallback callback, ActionParam actionParam) {
		ActionResult result = mActionBridge.callMethod(uri, actionParam);
		// The action has already run at this point; a null callback only skips the reporting.
		if (callback == null) {
			return;
		}
		// A null result counts as failure. Success passes an empty map, and failure passes code 0
		// with the uri as the info text.
		if (result != null && result.isSuccess()) {
			callback.onSuccess(new HashMap<String, Object>());
		} else {
			callback.onError(0, uri);
		}
	}
}
