package com.alibaba.mobileim.kit.common;

/**
 * 用户的消息提醒设置，通知栏提醒时读取
 */
public interface INotificationSetting {

	/** 收到消息时是否振动 */
	boolean isPhoneVibrator();
}
