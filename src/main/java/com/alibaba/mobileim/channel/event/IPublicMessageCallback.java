/*
 * Declares one callback that delivers a public-account conversation's new messages with a dingdong
 * flag.
 */
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.message.IMsg;

import java.util.List;

/**
 * 公众号消息的通知；返回是否已处理
 */
public interface IPublicMessageCallback {

	boolean onPublicMessage(String conversationId, List<IMsg> msgs, boolean dingdong);
}
