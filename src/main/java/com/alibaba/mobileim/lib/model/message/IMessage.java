package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.message.IMsg;

/**
 * 聊天列表里展示的消息
 */
public interface IMessage extends IMsg {

	/** 这条消息上方显示的时间文字，null 表示不显示 */
	String getMessageTimeVisable();
}
