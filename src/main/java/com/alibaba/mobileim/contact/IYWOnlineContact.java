/*
 * A minimal contract that exposes a contact's online status as an int code.
 */
package com.alibaba.mobileim.contact;

/**
 * 联系人的在线状态
 */
public interface IYWOnlineContact {
	int getOnlineStatus();
}
