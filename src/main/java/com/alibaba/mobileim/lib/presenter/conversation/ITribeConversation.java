/*
 * Extends the conversation contract for discussion groups with the latest author, a blocked flag,
 * a numeric group ID and a quit notice. Its listener also hears about group quits.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.conversation.IYWMessageListener;

/**
 *
 *         讨论组会话接口
 */
public interface ITribeConversation extends IConversation{

	public interface ITribeConversationListener extends IYWMessageListener {

		/**
		 * 用户被删除出讨论组时回调
		 * 
		 * @param tribeId
		 *            讨论组id
		 */
		void onTribeQuit(String tribeId);
	}
	
	String getLatestAuthorName();

	String getLatestAuthorId();

	boolean isTribeBlocked();

	/**
	 * Numeric, unlike the string returned by getConversationId.
	 */
	long getTribeId();

	/** 退出了群：通知会话的群监听，有监听处理时返回true */
	boolean onQuiteTribe(String reason);


}
