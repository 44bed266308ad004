/*
 * A single-chat body whose only member returns the peer as an IYWContact.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

/**
 * 单聊会话体：会话的对方
 */
public abstract class YWP2PConversationBody extends YWConversationBody {
	public abstract IYWContact getContact();
}
