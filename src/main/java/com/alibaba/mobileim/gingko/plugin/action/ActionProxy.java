/*
 * Entry point that runs one ActionParam through a PipelineActionExecutor wrapping an ActionBridge
 * built on the shared ActionRuleManager. callAction either starts a new thread or runs inline, and
 * then doAction checks the URI and hands it to the pipeline.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Context;
import android.text.TextUtils;

public class ActionProxy {

	private static ActionRuleManager ruleManager = ActionRuleManager
			.getInstance();
	private PipelineActionExecutor pipelineExecutor;

	private ActionProxy() {
		pipelineExecutor = new PipelineActionExecutor(new ActionBridge(
				ruleManager));
	}

	public void setContext(Context context) {
		pipelineExecutor.getActionBridge().setContext(context);
	}

	/**
	 * Builds a new proxy on every call, so a Context set on one instance is not seen by another.
	 */
	public static synchronized ActionProxy getInstance() {
		return new ActionProxy();
	}

	public void callAction(final ActionParam actionParam) {
		callAction(actionParam, null);
	}

	public void callAction(final ActionParam actionParam,
			final IActionCallback callback) {
		// Each async request gets its own plain thread, and the callback is then invoked from that
		// thread, not the caller's.
		if (actionParam.isAsync()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					doAction(actionParam, callback);
				}
			}).start();
		} else {
			doAction(actionParam, callback);
		}
	}

	private void doAction(final ActionParam actionParam,
			final IActionCallback callback) {
		Context context = actionParam.getContext();
		// Only a non-null Context is passed on, so an earlier one is not cleared.
		if (context != null) {
			pipelineExecutor.setContext(context);
		}
		String uri = actionParam.getUri();
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		// Without a callback no intent result can be delivered, so the flag is forced off.
		if (callback == null) {
			actionParam.setReturnIntent(false);
		}
		pipelineExecutor.pipelineCallAction(uri, callback, actionParam);

	}

}
