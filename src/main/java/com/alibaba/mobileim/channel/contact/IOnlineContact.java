/*
 * A read-only online status of one contact, implemented by the status batch task's holder class.
 */
package com.alibaba.mobileim.channel.contact;

/**
 * 联系人的在线状态
 */
public interface IOnlineContact {

	String getUserId();

	/** 0 离线，1 在线 */
	int getOnlineStatus();
}
