/*
 * A Serializable base for message bodies that holds content, a summary and an untyped extra
 * payload through plain setters and getters.
 */
package com.alibaba.mobileim.conversation;

import java.io.Serializable;

/**
 * 消息体：内容、通知栏/会话列表显示的摘要，以及随消息带的额外数据。
 */
public abstract class YWMessageBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String summary;
	/**
	 * This field is typed Object, so serializing the body only succeeds if whatever is stored here
	 * is itself Serializable.
	 */
	private Object extraData;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Object getExtraData() {
		return extraData;
	}

	public void setExtraData(Object extraData) {
		this.extraData = extraData;
	}

	/** 合并转发的消息体覆盖此方法 */
	public boolean isMergedForwardMsg() {
		return false;
	}
}
