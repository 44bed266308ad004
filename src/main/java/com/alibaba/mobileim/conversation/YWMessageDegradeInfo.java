/*
 * A Serializable holder for the single replacement text shown instead of unsupported content; it
 * stays null until set.
 */
package com.alibaba.mobileim.conversation;

import java.io.Serializable;

/**
 * 当前版本不能展示的消息的降级信息：代替消息内容显示的文字
 */
public class YWMessageDegradeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String degradeMsg;

	public String getDegradeMsg() {
		return degradeMsg;
	}

	public void setDegradeMsg(String degradeMsg) {
		this.degradeMsg = degradeMsg;
	}
}
