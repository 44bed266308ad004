/*
 * Keeps two notification switches in one shared instance; isDingdong combines them to decide
 * whether the phone should ring.
 */
package com.alibaba.mobileim.channel;

/**
 * 新消息提醒的开关状态：电脑旺旺在线时，是否仍在手机上提醒（响铃）
 */
public class MessageNotificationManager {

	private static final MessageNotificationManager sInstance = new MessageNotificationManager();

	private volatile boolean mReceive = true;
	private volatile boolean mPcWWOnline;

	public static MessageNotificationManager getInstance() {
		return sInstance;
	}

	/** 电脑旺旺在线时手机是否仍接收提醒 */
	public void setReceive(boolean receive) {
		mReceive = receive;
	}

	public void setPcWWOnline(boolean online) {
		mPcWWOnline = online;
	}

	/** 是否响铃提醒：电脑旺旺不在线，或在线时设置了仍接收 */
	public boolean isDingdong() {
		// False only when the desktop client is online and receiving was switched off. The
		// volatile fields let values set on another thread be seen here.
		return !mPcWWOnline || mReceive;
	}
}
