/*
 * Helpers for the chat screen that compare a message's author id with the current user's full id
 * to choose the message's side and sender label, and that check a conversation's unread count.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

/**
 * 聊天界面共用的判断：消息显示在左边还是右边、发送者显示名、会话是否有未读
 */
public class UIUtils {

	/**
	 * 自己(longUserId，带前缀的完整id)发的消息显示在右边
	 */
	public static boolean needShowMsgOnRight(YWConversation conversation, YWMessage msg, String longUserId) {
		// A null message or an empty user id means nothing is treated as the user's own, so the
		// message goes on the left.
		if (msg == null || TextUtils.isEmpty(longUserId)) {
			return false;
		}
		return TextUtils.equals(msg.getAuthorId(), longUserId);
	}

	/**
	 * 列表中position处消息的发送者显示名：有昵称用昵称，否则用发送者id；自己发的消息不显示名字
	 */
	public static String getDisplayName(List<YWMessage> list, int position, String longUserId) {
		// An out-of-range position or a null list gives an empty name instead of throwing.
		if (list == null || position < 0 || position >= list.size()) {
			return "";
		}
		YWMessage msg = list.get(position);
		if (msg == null || TextUtils.equals(msg.getAuthorId(), longUserId)) {
			return "";
		}
		String name = msg.getAuthorUserName();
		// The fallback uses getAuthorUserId, not the getAuthorId compared above.
		return TextUtils.isEmpty(name) ? msg.getAuthorUserId() : name;
	}

	public static boolean hasUnread(YWConversation conversation) {
		return conversation != null && conversation.getUnreadCount() > 0;
	}
}
