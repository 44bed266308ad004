/*
 * Single success flag for one action call, false until setSuccess(true) is called.
 */
package com.alibaba.mobileim.gingko.plugin.action;

/**
 * 一次动作（action 协议的方法调用）的结果
 */
public class ActionResult {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
