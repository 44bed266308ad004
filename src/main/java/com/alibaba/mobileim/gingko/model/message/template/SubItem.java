/*
 * Plain bean for one template element. TextTag and ButtonTag extend it without adding instance
 * fields, so this one shape serves text, image and button entries.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * 模板消息里的一个元素（一段文字、一张图、一个按钮）及其样式和点击动作
 */
public class SubItem {

	/** 显示的文字 */
	private String label;
	/** 元素（按钮）的类型 */
	private int type;
	/** 文字属性，如粗体 */
	private String attr;
	private String color;
	private String url;
	private String[] action;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * ButtonTag defines 1 and 2 as its style values. An unset type is 0, which matches neither.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String[] getAction() {
		return action;
	}

	public void setAction(String[] action) {
		this.action = action;
	}
}
