/*
 * Plain holder for one conversation in the server's recent contact list, filled through setters
 * and read through getters with no checks.
 */
package com.alibaba.mobileim.channel.cloud.contact;

import com.alibaba.mobileim.channel.message.IMsg;

/**
 * 服务端最近联系人列表中的一个会话：对方 id、置顶、未读数、最后一条消息
 */
public class CloudRecentConversation {

	/**
	 * Fields start at Java defaults until set: null id and message, false flags, and zero counts
	 * and times.
	 */
	private String userId;
	private boolean tribe;
	private boolean top;
	private long topTime;
	private int unreadCount;
	private long unreadTimeStamp;
	private long latestMsgTime;
	/**
	 * deleted is only a flag; nothing in this class removes the entry.
	 */
	private boolean deleted;
	/**
	 * msg stays null when no message was set, so readers should check it before use.
	 */
	private IMsg msg;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isTribe() {
		return tribe;
	}

	public void setTribe(boolean tribe) {
		this.tribe = tribe;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public long getTopTime() {
		return topTime;
	}

	public void setTopTime(long topTime) {
		this.topTime = topTime;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public long getUnreadTimeStamp() {
		return unreadTimeStamp;
	}

	public void setUnreadTimeStamp(long unreadTimeStamp) {
		this.unreadTimeStamp = unreadTimeStamp;
	}

	public long getLatestMsgTime() {
		return latestMsgTime;
	}

	public void setLatestMsgTime(long latestMsgTime) {
		this.latestMsgTime = latestMsgTime;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public IMsg getMsg() {
		return msg;
	}

	public void setMsg(IMsg msg) {
		this.msg = msg;
	}

}
