/*
 * Audio layout payload that adds an audio URL and a play time to the action and source held by
 * BaseTemplateMsg.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 语音版式消息：语音地址和时长
 */
public class AudioTemplateMsg extends BaseTemplateMsg {
	private String audioUrl;
	/** 时长，单位秒 */
	private int playTime;

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
}
