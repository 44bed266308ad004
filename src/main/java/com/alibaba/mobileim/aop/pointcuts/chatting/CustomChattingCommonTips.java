/*
 * Three text hooks for the chat screen: the tip for sending to a blacklisted contact, the display
 * string for a message time, and system message content.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 聊天界面的提示文字，返回null或空串时使用默认文字
 */
public interface CustomChattingCommonTips {
	String getTipsForSendingMsgToBlackContact(Fragment fragment, YWConversation conversation);
	String getCustomTimeString(Fragment fragment, YWConversation conversation, long time, String defaultTimeString);
	String getSystemMessageContent(Fragment fragment, YWConversation conversation, String content);
}
