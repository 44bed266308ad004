/*
 * Paired hooks for before and after a message is sent, each given the conversation and the
 * message. Both return void, so neither can stop a send through its result.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

public interface CustomerReplyBarSenderMessageAdvice{
	public void beforeSendMessage(final YWConversation conversation,final YWMessage ywMessage);
	public void afterSendMessage(final YWConversation conversation,final YWMessage ywMessage);
}
