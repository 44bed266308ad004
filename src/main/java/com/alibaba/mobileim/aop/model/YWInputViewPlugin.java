/*
 * Pairs an input-bar view with an id, a sort index and a hide flag; sorting plugins orders them by
 * ascending index, which is 0 until setIndex is called.
 */
package com.alibaba.mobileim.aop.model;

import android.view.View;

/**
 * 聊天输入栏中的一个插件块（语音、输入框、表情、扩展），按index排序显示
 */
public class YWInputViewPlugin implements Comparable<YWInputViewPlugin> {
	private View view;
	private int id;
	private int index;
	private boolean needHide;

	public YWInputViewPlugin(View view, int id) {
		this.view = view;
		this.id = id;
	}

	public View getView() {
		return view;
	}

	public int getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isNeedHide() {
		return needHide;
	}

	public void setNeedHide(boolean needHide) {
		this.needHide = needHide;
	}

	@Override
	public int compareTo(YWInputViewPlugin another) {
		// For example, index 1 against index 3 gives -2, so index 1 sorts first; equal indices
		// compare as 0.
		return index - another.index;
	}
}
