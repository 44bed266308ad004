/*
 * Holds whether creating and picking up red pockets are allowed, each as an int flag with its own
 * message string; the ints stay 0 and the strings null until their setters run, and no code here
 * interprets the flag values.
 */
package com.alibaba.mobileim.lib.model.hongbao;

/**
 * 判断是否可以收红包、发红包
 *
 */
public class CheckHongbaoEnabledResponse extends BaseHongbaoResponse {
	private int createEnable;
	private String createMsg;
	private int pickEnable;
	private String pickMsg;

	public int getCreateEnable() {
		return createEnable;
	}

	public void setCreateEnable(int createEnable) {
		this.createEnable = createEnable;
	}

	public String getCreateMsg() {
		return createMsg;
	}

	public void setCreateMsg(String createMsg) {
		this.createMsg = createMsg;
	}

	public int getPickEnable() {
		return pickEnable;
	}

	public void setPickEnable(int pickEnable) {
		this.pickEnable = pickEnable;
	}
	public String getPickMsg() {
		return pickMsg;
	}

	public void setPickMsg(String pickMsg) {
		this.pickMsg = pickMsg;
	}
}
