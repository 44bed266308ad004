package com.alibaba.mobileim.channel.message;

/**
 * 可能是离线期间收到的消息
 */
public interface IOfflineMsg {

	/** 是否离线消息 */
	boolean isOffline();
}
