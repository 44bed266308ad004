/*
 * Callback that receives a conversation's unread count before and after it changes.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

/**
 * 一个会话的未读数变化
 */
public interface IUnreadCountChangeListener {

	void onUnreadCountChange(int oldUnreadCount, int newUnreadCount);
}
