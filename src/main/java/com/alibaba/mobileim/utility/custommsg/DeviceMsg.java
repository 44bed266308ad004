/*
 * Carries one parsed device message; type holds whatever integer the sender wrote, so values other
 * than the two constants can reach callers.
 */
package com.alibaba.mobileim.utility.custommsg;

/**
 * “我的电脑”会话里设备间传的自定义消息：type 1 为文字，2 为图片（content 为图片地址）
 */
public class DeviceMsg {
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_IMAGE = 2;

	private int type;
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
