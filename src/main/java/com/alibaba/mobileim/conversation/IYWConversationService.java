package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

/**
 * 会话服务：会话列表、未读数和新消息监听（见YWConversationManager）。
 */
public interface IYWConversationService extends YWConversationManager {

	/** 把消息转发到群 tribeId 的会话里 */
	void forwardMsgToTribe(long tribeId, YWMessage message, IWxCallback callback);

	/** 把消息转发给联系人 contact */
	void forwardMsgToContact(IYWContact contact, YWMessage message, IWxCallback callback);
}
