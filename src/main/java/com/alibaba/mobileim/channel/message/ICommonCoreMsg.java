package com.alibaba.mobileim.channel.message;

/**
 * 发送层用到的本地消息字段
 */
public interface ICommonCoreMsg extends IMsg {

	/** 本地消息的来源类型（短视频消息里存的是封面图） */
	String getLocalMessageFromType();
}
