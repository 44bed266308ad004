/*
 * A read-only view of a channel message, except for the show type, which setShowType can change;
 * most message interfaces here extend it, and getMsgExInfo exposes extra values as a string map.
 */
package com.alibaba.mobileim.channel.message;

import com.alibaba.mobileim.channel.YWEnum;

import java.util.Map;

/**
 * 通道层消息：id、时间、发送者、类型和内容
 */
public interface IMsg {

	long getMsgId();

	/** 服务端消息 id，没有时为 0 */
	long getRealMsgId();

	/** 发送时间，秒 */
	long getTime();

	/** 发送时间，毫秒，没有时为 0 */
	long getMillisecondTime();

	String getAuthorId();

	String getAuthorName();

	String getContent();

	int getSubType();

	int getCustomMsgSubType();

	String getFrom();

	Map<String, String> getMsgExInfo();

	int getMsgReadStatus();

	YWEnum.MessageShowType getShowType();

	void setShowType(YWEnum.MessageShowType showType);
}
