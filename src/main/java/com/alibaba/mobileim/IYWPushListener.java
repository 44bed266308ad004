/*
 * Receives new messages one at a time. The overload is chosen by source: a contact for one-to-one
 * chat, a tribe for group chat.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

/**
 * 新消息推送监听：单聊消息和群消息各一个回调。
 */
public interface IYWPushListener {
	void onPushMessage(IYWContact contact, YWMessage message);

	void onPushMessage(YWTribe tribe, YWMessage message);
}
