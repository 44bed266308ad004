/*
 * Declares four overloads for choosing what goes out when a chat opens: plain text, a list of
 * YWMessage, or a single YWMessage. Two of them also learn whether the conversation is empty, and
 * the list form also gets the last message time.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import java.util.List;

/**
 * 打开聊天界面时自动发送的消息，返回null时不发送
 */
public interface CustomSendMessageWhenOpenChattingAdvice {
	String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation);
	List<YWMessage> messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean isConversationEmpty, long lastMessageTime);
	YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation);
	YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean isConversationEmpty);
}
