/*
 * Callers pair onProcess, called before slow work, with finishProcess, called after it.
 */
package com.alibaba.mobileim.widget;

/**
 * 有耗时加载的界面：开始时显示进度，结束时收起
 */
public interface IProcessView {

	void onProcess();

	void finishProcess();
}
