/*
 * Declares a single hook given the Fragment, the message holding the link, the clicked URL and the
 * conversation.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 消息中链接的点击，返回true表示已处理
 */
public interface OnUrlClickChattingAdvice {
	boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation);
}
