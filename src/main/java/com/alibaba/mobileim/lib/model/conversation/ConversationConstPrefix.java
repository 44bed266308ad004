/*
 * Holds the prefix that marks a group conversation id and strips it off to get the group id; the
 * private constructor keeps the class to static use.
 */
package com.alibaba.mobileim.lib.model.conversation;

/**
 * 会话id的前缀：群会话的id是 "tribe" 加群id
 */
public class ConversationConstPrefix {

	public static final String TRIBE = "tribe";

	private ConversationConstPrefix() {
	}

	/** "tribe12345" 得到 "12345"；不是群会话的id原样返回 */
	public static String getTribeID(String conversationId) {
		// Null, and any id without the prefix, come back unchanged, so "12345" and "tribe12345"
		// both give "12345".
		if (conversationId != null && conversationId.startsWith(TRIBE)) {
			return conversationId.substring(TRIBE.length());
		}
		return conversationId;
	}
}
