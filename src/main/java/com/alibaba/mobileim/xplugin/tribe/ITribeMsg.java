/*
 * Extends the base message contract with group @-mention data: a flag coded by the three constants
 * below, acknowledgement ids, read state and the list of mentioned members.
 */
package com.alibaba.mobileim.xplugin.tribe;

import com.alibaba.mobileim.channel.message.IMsg;

import java.util.List;

public interface ITribeMsg extends IMsg {

	/**
	 * 普通消息，没有AT信息
	 */
	int NORMAL = 0;
	/**
	 * 群内@指定人消息
	 */
	int AT_SOMEONE = 1;
	/**
	 * 群里 @所有人 消息
	 */
	int AT_ALL = 2;

	/**
	 *
	 * @return AtFlag标记，0：普通消息；1：@指定人消息；2：@所有人消息
	 */
	int getAtFlag();
	String getAtMsgAckUid();
	String getAtMsgAckUUid();
	boolean isAtMsgHasRead();
	boolean isAtMsgAck();
	void setAtMsgHasRead(boolean atMsgHasRead);
	List<TribeAtMember> getAtMemberList();
}
