/*
 * Contract for a conversation list view: refresh it, jump to unread entries, and expose its user
 * context.
 */
package com.alibaba.mobileim.ui;

import com.alibaba.mobileim.utility.UserContext;

/**
 * 定义的IYWConversationFragment类的接口
 */
public interface IYWConversationFragment {
	public void refreshAdapter();
	
	public void scrollToNextUnread();
	
	public UserContext getUserContext();
}
