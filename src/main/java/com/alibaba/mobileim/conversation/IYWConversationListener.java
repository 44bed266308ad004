/*
 * The notification carries no arguments, so listeners must re-read conversation state themselves.
 */
package com.alibaba.mobileim.conversation;

/**
 * 会话列表变化的监听
 */
public interface IYWConversationListener {
	void onItemUpdated();
}
