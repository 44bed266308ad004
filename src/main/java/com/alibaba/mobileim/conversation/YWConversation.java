/*
 * An abstract conversation model that exposes its type, body, message loader and sender, unread
 * count, latest-message details, draft and read-receipt calls. Subclasses supply every abstract
 * member. The four @-message methods have concrete defaults. Three of them report error code 0
 * with the text "not a tribe conversation" to a non-null callback, and getAtMsgInConversation
 * returns an empty list. Callers can therefore invoke them on any conversation without checking
 * its type first.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft;

import java.util.List;

/**
 * 会话：单聊、群聊、客服或自定义会话。实现见lib.presenter.conversation.Conversation及其子类。
 */
public abstract class YWConversation {

	/** 会话id：单聊为对方的长用户名，群聊为群id加前缀，自定义会话为其标识 */
	public abstract String getConversationId();

	public abstract YWConversationType getConversationType();

	/** 按会话类型取：YWP2PConversationBody、YWTribeConversationBody或YWCustomConversationBody */
	public abstract YWConversationBody getConversationBody();

	public abstract YWMessageLoader getMessageLoader();

	public abstract YWMessageSender getMessageSender();

	public abstract int getUnreadCount();

	public abstract boolean isTop();

	public abstract YWMessage getLastestMessage();

	/** 会话列表显示的最后一条消息的内容（按消息类型的描述，如卡片的摘要、图片的占位文字） */
	public abstract String getLatestContent();

	/** 最后一条消息的时间，单位秒 */
	public abstract long getLatestTime();

	/** 置顶时间与最后一条消息时间中较晚的一个 */
	public abstract long getLatestOperationTime();

	/**
	 * The millisecond counterpart of getLatestTime, which is in seconds; keep the units apart when
	 * comparing or sorting.
	 */
	public abstract long getLatestTimeInMillisecond();

	public abstract String getLatestMessageAuthorId();

	public abstract String getLatestMessageAuthorAppKey();

	/** 聊天界面是否显示消息时间 */
	public abstract boolean isMessageTimeVisible();

	public abstract void setMessageTimeVisible(boolean visible);

	/**
	 * 重发一条发送失败的消息
	 */
	public abstract void reSendMsg(YWMessage message, int timeout, IWxCallback callback);

	/**
	 * 告诉服务器这些消息我已读；callback.onSuccess(true) 表示有消息的已读状态变了
	 */
	public abstract void setMsgReadedStatusToServer(List<YWMessage> messages, IWxCallback callback);

	/**
	 * 查这些消息对方是否已读；callback.onSuccess(true) 表示有消息的已读状态变了
	 */
	public abstract void getMsgReadedStatusFromServer(List<YWMessage> messages, IWxCallback callback);

	/**
	 * 输入框的草稿，没有时为 null
	 */
	public abstract ConversationDraft getConversationDraft();

	public abstract void setConversationDraft(ConversationDraft draft);

	/**
	 * 最近一次操作（如编辑草稿）的时间，毫秒；会话列表按它和最后一条消息的时间排序
	 */
	public abstract void setLatestOperationTime(long timeInMillis);

	/**
	 * 把草稿写入会话表
	 */
	public abstract void saveDraft();

	/**
	 * 自己在群里发的 @ 消息有哪些成员已读、未读：callback.onSuccess(已读的 List<YWTribeMember>, 未读的 List<YWTribeMember>)；
	 * 只有群会话有 @ 消息
	 */
	public void getAtMsgReadUnreadTribeMemberList(YWMessage message, IWxCallback callback) {
		// With a null callback the call does nothing and throws nothing.
		if (callback != null) {
			callback.onError(0, "not a tribe conversation");
		}
	}

	/** 本会话里的@消息，最新的在前：type 1 为别人@userId的，0 为userId发出的 */
	public List<YWMessage> getAtMsgInConversation(String userId, int type) {
		// Returns a new mutable list on each call, so a caller that adds to it does not affect
		// later calls.
		return new java.util.ArrayList<YWMessage>();
	}

	/** 把这些@消息标为已读并回执；callback.onSuccess() */
	public void sendAtMsgReadAckBatch(List<YWMessage> messages, IWxCallback callback) {
		if (callback != null) {
			callback.onError(0, "not a tribe conversation");
		}
	}

	/** 重新取这些@消息的已读状态；callback.onSuccess(messages) */
	public void getAtMsgReadUnReadCount(List<YWMessage> messages, IWxCallback callback) {
		if (callback != null) {
			callback.onError(0, "not a tribe conversation");
		}
	}
}
