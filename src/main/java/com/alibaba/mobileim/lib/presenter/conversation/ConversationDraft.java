package com.alibaba.mobileim.lib.presenter.conversation;

/**
 * 会话里输入框未发出的草稿；保存在会话表的 draft 列
 */
public class ConversationDraft {

	private String content;

	public ConversationDraft(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
