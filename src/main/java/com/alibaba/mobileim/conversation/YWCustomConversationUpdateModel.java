/*
 * A plain mutable parameter bag for creating or updating a custom conversation. The three fields
 * start as null or 0, and the getters return them unchanged.
 */
package com.alibaba.mobileim.conversation;

/**
 * 新建或更新自定义会话的参数：会话标识、显示内容和最后更新时间（秒）。
 */
public class YWCustomConversationUpdateModel {

	private String identity;
	private String content;
	private long lastestTime;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getLastestTime() {
		return lastestTime;
	}

	public void setLastestTime(long lastestTime) {
		this.lastestTime = lastestTime;
	}
}
