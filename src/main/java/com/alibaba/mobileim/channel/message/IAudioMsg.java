/*
 * Adds playback length, file size and MIME type to a message.
 */
package com.alibaba.mobileim.channel.message;

/**
 * 语音消息：getContent() 为语音地址
 */
public interface IAudioMsg extends IMsg {

	/** 播放时长，秒 */
	int getPlayTime();

	int getFileSize();

	String getMimeType();
}
