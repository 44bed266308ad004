/*
 * Carries the leaf styling that getViewFromTmp reads for any node whose cs is not a box: content,
 * text colour and size, decoration, button style, line end and style, image rendering and local
 * image. Each value is the raw template string, or null when neither the node nor its named style
 * defines it.
 */
package com.alibaba.mobileim.gingko.model.message.template;

/**
 * FlexGrid 模板里的一个叶子元素：type 为 lbl（文字）、btn（按钮）、line（线）或 img（图片）
 */
public class BoxItem extends Box {

	/** 文字，或图片地址 */
	private String content;
	private String color;
	/** 预设字号：xl/l/m/s/xs */
	private String textSize;
	/** 以栅格为单位的字号 */
	private String textFontSize;
	/** ul（下划线）、lt（删除线）、bold 的组合 */
	private String textDecoration;
	private String buttonStyle;
	/** 线的终点 */
	private String xLocationEnd;
	private String yLocationEnd;
	/** stock 或 dot */
	private String lineStyle;
	/** fill/al/at/ct */
	private String imageRender;
	/** 本地图片资源名 */
	private String localImg;

	/**
	 * Holds the url value when cs is img, in any letter case, and the text value for every other
	 * leaf category.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTextSize() {
		return textSize;
	}

	public void setTextSize(String textSize) {
		this.textSize = textSize;
	}

	public String getTextFontSize() {
		return textFontSize;
	}

	public void setTextFontSize(String textFontSize) {
		this.textFontSize = textFontSize;
	}

	public String getTextDecoration() {
		return textDecoration;
	}

	public void setTextDecoration(String textDecoration) {
		this.textDecoration = textDecoration;
	}

	public String getButtonStyle() {
		return buttonStyle;
	}

	public void setButtonStyle(String buttonStyle) {
		this.buttonStyle = buttonStyle;
	}

	/**
	 * Set only for line items, from frame entries 2 and 3, with "0" when an entry is missing. Line
	 * items leave xSpan and ySpan null.
	 */
	public String getxLocationEnd() {
		return xLocationEnd;
	}

	public void setxLocationEnd(String xLocationEnd) {
		this.xLocationEnd = xLocationEnd;
	}

	public String getyLocationEnd() {
		return yLocationEnd;
	}

	public void setyLocationEnd(String yLocationEnd) {
		this.yLocationEnd = yLocationEnd;
	}

	public String getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(String lineStyle) {
		this.lineStyle = lineStyle;
	}

	public String getImageRender() {
		return imageRender;
	}

	public void setImageRender(String imageRender) {
		this.imageRender = imageRender;
	}

	public String getLocalImg() {
		return localImg;
	}

	public void setLocalImg(String localImg) {
		this.localImg = localImg;
	}
}
