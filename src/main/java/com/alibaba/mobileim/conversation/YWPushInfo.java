/*
 * Immutable push settings fixed in the constructor: an int push flag, content, title and sound,
 * each read back through its getter.
 */
package com.alibaba.mobileim.conversation;

import java.io.Serializable;

/**
 * 消息的推送设置：是否推送，以及推送通知的内容、标题和提示音
 */
public class YWPushInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as an int rather than a boolean, and the constructor accepts any value without
	 * checks.
	 */
	private final int needPush;
	private final String pushContent;
	private final String pushTitle;
	private final String pushSound;

	public YWPushInfo(int needPush, String pushContent, String pushTitle, String pushSound) {
		this.needPush = needPush;
		this.pushContent = pushContent;
		this.pushTitle = pushTitle;
		this.pushSound = pushSound;
	}

	public int getNeedPush() {
		return needPush;
	}

	public String getPushContent() {
		return pushContent;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public String getPushSound() {
		return pushSound;
	}
}
