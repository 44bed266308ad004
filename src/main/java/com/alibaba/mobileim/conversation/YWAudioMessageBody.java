/*
 * Describes a voice message. Subclasses supply the remote file, the play time and the played flag.
 * This class itself stores the optional speech-to-text result and whether the message shows it.
 * The two stored fields are plain getters and setters; neither setter changes the other field.
 */
package com.alibaba.mobileim.conversation;

public abstract class YWAudioMessageBody extends YWFileMessageBody {
	private static final long serialVersionUID = 1L;

	/**
	 * 获取语音文件的远程地址
	 * 
	 * @return
	 */
	public abstract String getContent();

	/**
	 * 获取语音播放的时长
	 * 
	 * @return
	 */
	public abstract int getPlayTime();

	/**
	 * 获取当前语音是否已经播放的标志
	 * 
	 * @return
	 */
	public abstract YWMessageType.ReadState getHasRead();

	/**
	 * 设置当前语音是否已经播放的标志
	 * 
	 * @param read
	 */
	public abstract void setHasRead(YWMessageType.ReadState read);


	/** 语音转成的文字，没有转时为 null */
	private String audioText;
	/** 是否在消息里显示转成的文字 */
	private boolean showText;

	public String getAudioText() {
		return audioText;
	}

	public void setAudioText(String audioText) {
		this.audioText = audioText;
	}

	public boolean getShowText() {
		return showText;
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}
}
