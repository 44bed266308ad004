/*
 * Adds the changer's id and name and the master id to a message.
 */
package com.alibaba.mobileim.channel.message;

/**
 * 群系统消息（加群、退群、踢人、改群主等）：操作人和群主
 */
public interface ITribeSysMsg extends IMsg {

	String getChangerId();

	String getChangerName();

	String getMasterId();

	/** 消息里带的群名称 */
	String getTribeName();
}
