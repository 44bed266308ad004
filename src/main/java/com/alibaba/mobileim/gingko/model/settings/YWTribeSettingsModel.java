/*
 * Both ints are passed to the constructor and can be replaced by their setters. No range check is
 * made on either.
 */
package com.alibaba.mobileim.gingko.model.settings;

/**
 * 一个群的消息接收设置：接收方式（flag）和被@时是否提醒（atFlag）
 */
public class YWTribeSettingsModel {

	private int flag;
	private int atFlag;

	public YWTribeSettingsModel(int flag, int atFlag) {
		this.flag = flag;
		this.atFlag = atFlag;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getAtFlag() {
		return atFlag;
	}

	public void setAtFlag(int atFlag) {
		this.atFlag = atFlag;
	}
}
