/*
 * Static, concurrent record of per-conversation sync success; entries last until the process ends.
 */
package com.alibaba.mobileim.lib.presenter.cloud;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各会话第一次自动同步漫游消息是否已成功（进程内）
 */
public class AutoSyncInfo {

	private static final Map<String, Boolean> sAutoSyncSuccess = new ConcurrentHashMap<String, Boolean>();

	private AutoSyncInfo() {
	}

	/**
	 * False for a null id, an unknown id or a stored false.
	 */
	public static boolean getAutoSyncSuccess(String conversationId) {
		Boolean success = conversationId == null ? null : sAutoSyncSuccess.get(conversationId);
		return success != null && success;
	}

	public static void setAutoSyncSuccess(String conversationId, boolean success) {
		// Null ids are ignored, because the concurrent map rejects null keys.
		if (conversationId != null) {
			sAutoSyncSuccess.put(conversationId, success);
		}
	}
}
