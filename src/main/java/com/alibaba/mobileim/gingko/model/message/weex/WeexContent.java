/*
 * Holds Weex card content as public fields that also have getters and setters, so it can be filled
 * either way. Every String stays null until set.
 */
package com.alibaba.mobileim.gingko.model.message.weex;

/**
 * Weex 卡片消息的内容（消息 content 的 JSON）：模板地址、数据和显示选项
 */
public class WeexContent {
	/** 卡片代码，同一代码的卡片共用高度和样式 */
	public String code;
	/**
	 * The only primitive field, so a value that was never set reads as 0 rather than null.
	 */
	public long id;
	/** weex 模板地址 */
	public String tplUrl;
	/** 交给模板的数据 */
	public String data;
	/** 显示选项的 JSON */
	public String opt;
	/** 会话列表里显示的摘要 */
	public String displayName;
	/** 会话列表里摘要前的类型，如“[卡片]”中的文字 */
	public String displayType;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTplUrl() {
		return tplUrl;
	}

	public void setTplUrl(String tplUrl) {
		this.tplUrl = tplUrl;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getOpt() {
		return opt;
	}

	public void setOpt(String opt) {
		this.opt = opt;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}
}
