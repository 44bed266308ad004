/*
 * Declares the group callbacks, all keyed by tribe id and all returning a boolean. The two
 * onTribeMessage overloads differ only by an unread count, and system messages and invitations
 * arrive through their own methods.
 */
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;

import java.util.List;

/**
 * 群消息的通知；返回是否已处理
 */
public interface ITribeMessageCallback {

	boolean onTribeMessage(long tribeId, List<IMsg> msgs, boolean dingdong);

	boolean onTribeMessage(long tribeId, List<IMsg> msgs, int unReadCount, boolean dingdong);

	boolean onTribeSysMessage(long tribeId, List<ITribeSysMsg> msgs, boolean dingdong);

	/** 被邀请入群 */
	boolean onTribeInvite(long tribeId, String tribeName, int tribeType, String hupanId, String creator,
			String channel, boolean dingdong);
}
