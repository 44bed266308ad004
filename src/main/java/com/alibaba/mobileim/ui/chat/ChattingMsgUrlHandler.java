/*
 * The single callback the chat screen asks when a link in a message is clicked, with the url, the
 * message and a context.
 */
package com.alibaba.mobileim.ui.chat;

import android.content.Context;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 消息回调之链接点击：返回true表示已处理，SDK不再打开该链接
 */
public interface ChattingMsgUrlHandler {
	boolean onInterceptClick(String url, YWMessage message, Context context);
}
