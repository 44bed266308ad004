/*
 * Holds a plugin's push flag as an int with no range check.
 */
package com.alibaba.mobileim.gingko.model.settings.plugin;

/**
 * 插件的设置项
 */
public class PluginSettingsModelItems {

	/** 是否推送，默认 1 */
	private int push = 1;

	public int getPush() {
		return push;
	}

	public void setPush(int push) {
		this.push = push;
	}
}
