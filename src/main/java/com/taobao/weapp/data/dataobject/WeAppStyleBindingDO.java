/*
 * Typed accessors over a style map. The getters read fixed keys through WeAppBaseMapDO's lenient
 * conversions, and the setters write the same keys back.
 */
package com.taobao.weapp.data.dataobject;

public class WeAppStyleBindingDO extends WeAppBaseMapDO {
	private static final long serialVersionUID = -774904366127910459L;

	/**
	 * Scroll codes returned by getScroll; WeAppComponentDO.getType turns a linearLayout with code
	 * 1 or 2 into a scrollView.
	 */
	public static final int SCROLL_NONE = 0;
	public static final int SCROLL_VERICAL = 1;
	public static final int SCROLL_HORIZONTAL = 2;
	public static final int MAX_LINES = 20;
	

	/**
	 * 获取滚动类型,取值为SCROLL_NONE, SCROLL_VERICAL, SCROLL_HORIZONTAL
	 */
	public int getScroll() {
		// A string "2.0" also yields 2, and a missing or non-numeric value yields SCROLL_NONE.
		return getInt("scroll");
	}

	/**
	 * 获取背景颜色
	 */
	public String getBackgroundColor() {
		return getString("backgroundColor");
	}

	/**
	 * 获取背景图片
	 */
	public String getBackgroundImage() {
		return getString("backgroundImage");
	}

	/**
	 * 获取布局结构
	 */
	public String getLayout() {
		return getString("layout");
	}

	/**
	 * 是否使用FrameLayout作为容器
	 */
	public boolean isUseFrameLayout() {
		return getBoolean("useFrameLayout");
	}

	/**
	 * 设置背景色
	 */
	public void setBackgroundColor(String value) {
		this.put("backgroundColor", value);
	}

	/**
	 * 设置背景图片
	 */
	public void setBackgroundImage(String value) {
		this.put("backgroundImage", value);
	}

	/**
	 * 设置高度
	 */
	public void setHeight(int value) {
		// Stored as an Integer, which getInt and getFloat read back through toString.
		this.put("height", value);
	}

	public WeAppStyleBindingDO clone() {
		return (WeAppStyleBindingDO) super.clone();
	}
}
