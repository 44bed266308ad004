/*
 * Loads, deletes and saves the messages of one conversation, and registers IYWMessageListener
 * callbacks for its changes. loadMessage both returns a list and takes a callback, while the other
 * loads report only through IWxCallback. loadMoreMessage fetches further batches after the first
 * count-based load.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

import java.util.List;

public interface YWMessageLoader {

	List<YWMessage> loadMessage(int count, IWxCallback callback);

	/**
	 * 从本地载入 anchorTime 起的 count 条消息（定位到某条消息时用）
	 */
	List<YWMessage> loadMessage(int count, long anchorTime, boolean isNormal, IWxCallback callback);

	void loadMoreMessage(int count, IWxCallback callback);

	void loadAllImageMessage(IWxCallback callback);

	/**
	 * 本会话的全部自定义消息，旧的在前；msgId 是正在看的那条
	 */
	void loadAllCustomMessage(IWxCallback callback, long msgId);
	
	void deleteMessage(YWMessage message);

	void deleteAllMessage();
	
	void addMessageListener(IYWMessageListener listener);

	void removeMessageListener(IYWMessageListener listener);
	
	void updateMessageTODB(YWMessage message);

	/** 从本地载入 anchor 之前的 count 条@消息（type 同 getAtMsgInConversation）；callback.onSuccess(List<Message>) */
	void loadAtMessages(YWMessage anchor, int type, int count, IWxCallback callback);
}
