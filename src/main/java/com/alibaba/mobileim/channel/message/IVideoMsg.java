/*
 * Adds video, cover image and storage details to a message; every member is read-only.
 */
package com.alibaba.mobileim.channel.message;

/**
 * 短视频消息：视频地址、封面图及其宽高、时长、大小
 */
public interface IVideoMsg extends IMsg {

	String getResource();

	String getPic();

	int getPicW();

	int getPicH();

	/** 时长（秒） */
	int getDuration();

	/** 视频大小（字节） */
	int getSize();

	/** 存放视频的服务 */
	String getService();

	/** 不支持短视频的版本显示的文字 */
	String getDegrade_text();
}
