/*
 * Holds one int receive flag for a single chat, set at construction and changeable later.
 */
package com.alibaba.mobileim.gingko.model.settings;

/**
 * 一个单聊对象的消息接收设置
 */
public class YWPeerSettingsModel {

	private int flag;

	public YWPeerSettingsModel(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
