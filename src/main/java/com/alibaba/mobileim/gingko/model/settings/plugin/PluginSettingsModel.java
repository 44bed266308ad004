/*
 * Links a plugin id to its PluginSettingsModelItems. items is null until set, so callers must
 * check it before reading the push flag.
 */
package com.alibaba.mobileim.gingko.model.settings.plugin;

/**
 * 一个插件（按 id）的设置
 */
public class PluginSettingsModel {

	private long id;
	private PluginSettingsModelItems items;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public PluginSettingsModelItems getItems() {
		return items;
	}

	public void setItems(PluginSettingsModelItems items) {
		this.items = items;
	}
}
