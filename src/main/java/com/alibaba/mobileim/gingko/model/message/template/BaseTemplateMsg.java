/*
 * Base class for every parsed template layout. It holds the action list for the whole message and
 * the message source, and subclasses add their own content.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 模板消息解析后的内容：各种版式（图文、语音等）的共同部分
 */
public class BaseTemplateMsg {

	/** 点击整条消息时执行的动作 */
	protected String[] action;
	/** 消息来源 */
	private String from;

	public String[] getAction() {
		return action;
	}

	public void setAction(String[] action) {
		this.action = action;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
