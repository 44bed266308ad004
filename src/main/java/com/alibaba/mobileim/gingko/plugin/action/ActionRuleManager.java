/*
 * Process-wide registry, created eagerly as a static singleton, that maps a name to any handler
 * object. It uses a ConcurrentHashMap so threads can bind and look up at the same time.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * action 链接里的对象名到处理它的对象（其方法按 action 名调用）的登记表，全进程一个
 */
public class ActionRuleManager {

	private static final ActionRuleManager sInstance = new ActionRuleManager();

	private final Map<String, Object> mParsers = new ConcurrentHashMap<String, Object>();

	private ActionRuleManager() {
	}

	public static ActionRuleManager getInstance() {
		return sInstance;
	}

	public boolean containsAction(String name) {
		return mParsers.containsKey(name);
	}

	/** 同名的已登记对象被替换 */
	public void bindActionParser(String name, Object parser) {
		// A null name or handler is skipped silently, which also avoids ConcurrentHashMap throwing
		// on null.
		if (name != null && parser != null) {
			mParsers.put(name, parser);
		}
	}

	public Object getActionParser(String name) {
		// A null name returns null instead of letting ConcurrentHashMap throw.
		return name == null ? null : mParsers.get(name);
	}
}
