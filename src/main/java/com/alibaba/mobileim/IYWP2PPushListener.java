/*
 * Receives new one-to-one messages in batches; each call carries one contact and a list of its
 * messages.
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * 单聊（含客服）新消息监听，一次回调同一联系人的一批消息。
 */
public interface IYWP2PPushListener {
	void onPushMessage(IYWContact contact, List<YWMessage> messages);
}
