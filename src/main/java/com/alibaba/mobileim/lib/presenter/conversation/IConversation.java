/*
 * Contract shared by the conversation presenters. It covers identity and display name, a read
 * timestamp, updating and resetting single messages, cancelling a message load, sync password and
 * state, and the participant IDs. The nested listener tells the owner when the current user joins
 * or leaves a discussion group.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;

/**
 *
 *         会话接口
 */
public interface IConversation {
	public interface IConversationListListener {
		/**
		 * 当前用户加入到一个讨论组中时回调
		 */
		void onSelfAdded(IConversation conversation);

		/**
		 * 当前用户被从讨论组中删除时回调
		 */
		void onSelfRemoved(IConversation conversation);
	}

	/**
	 * 获取会话的唯一ID
	 * 
	 * @return 会话id
	 */
	String getConversationId();

	/**
	 * this conversation is P2P chat or no.
	 */
	boolean isP2PConversation();

	String getConversationName();

	void sendInputStatus(WXType.WXInpuState inpuState);

	/**
	 * Paired with getMsgReadTimeStamp: the value set here is the one that getter reports.
	 */
	void setMsgReadTimeStamp(long timeStamp);

	long getMsgReadTimeStamp();

	void updateMessage(Message msg, boolean needRefreshUI);

	void resetMessage(YWMessage msg);

	/**
	 * Like the sync setters below, it returns nothing; its outcome arrives through the
	 * IWxCallback.
	 */
	void cancelLoadMessage(String targetMessageId, Object userInfo, IWxCallback callback);

	void setSyncPassword(String pswd, IWxCallback callback);

	/**
	 * 设置同步状态
	 * 
	 * @param syncMsg
	 * @param callback
	 */
	void setSyncState(boolean syncMsg, IWxCallback callback);

	/**
	 * ShopConversation reads the model's copy of these IDs as a history ordered oldest to newest.
	 */
	String[] getContactLids();

	YWConversationType getConversationType();
}
