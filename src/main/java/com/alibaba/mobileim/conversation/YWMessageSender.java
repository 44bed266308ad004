package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 会话的消息发送
 */
public interface YWMessageSender {
	/** 发送消息，timeOut单位秒，结果回调callback */
	void sendMessage(YWMessage message, long timeOut, IWxCallback callback);
}
