/*
 * The callback carries no count; listeners re-query the unread total after being called.
 */
package com.alibaba.mobileim.conversation;

/**
 * 未读消息总数变化的监听
 */
public interface IYWConversationUnreadChangeListener {
	void onUnreadChange();
}
