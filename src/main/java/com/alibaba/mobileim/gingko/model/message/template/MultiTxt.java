/*
 * Groups a title SubItem and a description SubItem with one action array for the pair. Each
 * SubItem can still carry its own action, and all three fields stay null until set.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 图文消息里的一组文字：标题和描述，及点击这组文字时执行的动作
 */
public class MultiTxt {
	private SubItem title;
	private SubItem description;
	private String[] action;

	public SubItem getTitle() {
		return title;
	}

	public void setTitle(SubItem title) {
		this.title = title;
	}

	public SubItem getDescription() {
		return description;
	}

	public void setDescription(SubItem description) {
		this.description = description;
	}

	public String[] getAction() {
		return action;
	}

	public void setAction(String[] action) {
		this.action = action;
	}
}
