/*
 * A mutable holder for one contact's online status; the field stays 0 until setOnlineStatus is
 * called.
 */
package com.alibaba.mobileim.contact;

/**
 * 查询联系人在线状态的结果项
 */
public class YWOnlineContact implements IYWOnlineContact {
	private int onlineStatus;

	@Override
	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
}
