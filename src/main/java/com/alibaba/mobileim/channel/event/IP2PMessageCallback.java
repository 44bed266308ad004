/*
 * Declares the one-to-one chat callbacks, keyed by conversation, sender or message id. They cover
 * new and synced messages, typing status, read receipts, security tips, filtering and auth-check
 * requests; only onPushMessage returns a result.
 */
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.message.IMsg;

import java.util.List;

/**
 * 单聊消息和单聊状态的通知
 */
public interface IP2PMessageCallback {

	/** 收到一个会话的新消息；返回是否已处理 */
	boolean onPushMessage(String conversationId, List<IMsg> msgs, boolean dingdong);

	/** 其他端发出的消息同步到本端 */
	void onPushSyncContactMsg(String targetId, IMsg msg);

	void onInputStatus(String senderId, byte inputStatus);

	/** 对方真正读过的消息 */
	void onMsgReallyRead(List<IMsg> msgs, String toId);

	/** 消息有安全提示：level 1 提示，2 拦截 */
	void onMsgSecurity(long msgId, List<String> tips, int level);

	void onMsgFilter(long msgId);

	void onNeedAuthCheck(long msgId, String to, String sessionId);
}
