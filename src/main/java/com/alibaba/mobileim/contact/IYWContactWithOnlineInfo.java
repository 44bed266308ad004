package com.alibaba.mobileim.contact;

/**
 * 带在线状态的联系人，头像按在线状态显示（离线为灰色）。
 */
public interface IYWContactWithOnlineInfo extends IYWContact {
	/** 在线状态，0为离线 */
	int getOnlineStatus();
}
