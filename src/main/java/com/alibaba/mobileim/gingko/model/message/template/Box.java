/*
 * Describes one node of a layout tree, as filled by FlexGridTemplateMsg.getViewFromTmp. It holds
 * the container type, position and span, padding, background, radius, actions, flex alignment and
 * child boxes. Every position, span and padding is kept as the raw template string, so whatever
 * draws the box must parse it. Leaf elements use the BoxItem subclass.
 */
package com.alibaba.mobileim.gingko.model.message.template;

import java.util.ArrayList;

/**
 * FlexGrid 模板里的一个容器：type 为 "fix"（子元素按坐标摆放）或 "flex"（子元素按方向排列）。
 * 坐标和尺寸以栅格为单位，尺寸可为 "FIT"（按内容）。
 */
public class Box {

	/**
	 * For containers this is the node's ds value, or "fix" when ds is empty. Leaf items store
	 * their cs category here instead.
	 */
	private String type;
	/**
	 * getViewFromTmp always sets x and y, using "0" when the frame lacks an entry or no frame is
	 * found, so a parsed box never has them null.
	 */
	private String xLocation;
	private String yLocation;
	/**
	 * Spans stay null when the frame has fewer than four entries or no frame was found. Line items
	 * never set them.
	 */
	private String xSpan;
	private String ySpan;
	/**
	 * The four paddings come from a pd array read in top, right, down, left order. If no array is
	 * found, all four stay null.
	 */
	private String paddingTop;
	private String paddingLeft;
	private String paddingDown;
	private String paddingRight;
	private String bgColor;
	private String radius;
	/**
	 * One string per entry of the node's own ac array; a style's ac is never used. Null when the
	 * node has no ac.
	 */
	private String[] action;
	/** 在 flex 父容器中自身的对齐：fs/fe/ct/st */
	private String align;
	/** row 或 column */
	private String flexDirection;
	/** fs/fe/ct/sa/sb */
	private String justifyContent;
	/** fs/fe/ct/st */
	private String alignItems;
	/**
	 * Null when the node had no sv array or was parsed without children. Otherwise it holds only
	 * the children that parsed to non-null boxes.
	 */
	private ArrayList<Box> childrenItem;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getxLocation() {
		return xLocation;
	}

	public void setxLocation(String xLocation) {
		this.xLocation = xLocation;
	}

	public String getyLocation() {
		return yLocation;
	}

	public void setyLocation(String yLocation) {
		this.yLocation = yLocation;
	}

	public String getxSpan() {
		return xSpan;
	}

	public void setxSpan(String xSpan) {
		this.xSpan = xSpan;
	}

	public String getySpan() {
		return ySpan;
	}

	public void setySpan(String ySpan) {
		this.ySpan = ySpan;
	}

	public String getPaddingTop() {
		return paddingTop;
	}

	public void setPaddingTop(String paddingTop) {
		this.paddingTop = paddingTop;
	}

	public String getPaddingLeft() {
		return paddingLeft;
	}

	public void setPaddingLeft(String paddingLeft) {
		this.paddingLeft = paddingLeft;
	}

	public String getPaddingDown() {
		return paddingDown;
	}

	public void setPaddingDown(String paddingDown) {
		this.paddingDown = paddingDown;
	}

	public String getPaddingRight() {
		return paddingRight;
	}

	public void setPaddingRight(String paddingRight) {
		this.paddingRight = paddingRight;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String[] getAction() {
		return action;
	}

	public void setAction(String[] action) {
		this.action = action;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getFlexDirection() {
		return flexDirection;
	}

	public void setFlexDirection(String flexDirection) {
		this.flexDirection = flexDirection;
	}

	public String getJustifyContent() {
		return justifyContent;
	}

	public void setJustifyContent(String justifyContent) {
		this.justifyContent = justifyContent;
	}

	public String getAlignItems() {
		return alignItems;
	}

	public void setAlignItems(String alignItems) {
		this.alignItems = alignItems;
	}

	public ArrayList<Box> getChildrenItem() {
		return childrenItem;
	}

	public void setChildrenItem(ArrayList<Box> childrenItem) {
		this.childrenItem = childrenItem;
	}
}
