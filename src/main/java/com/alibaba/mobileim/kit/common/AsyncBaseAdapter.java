/*
 * Base adapter whose combined refresh first notifies the list of changed data, then runs the
 * subclass's async load hook.
 */
package com.alibaba.mobileim.kit.common;

import android.widget.BaseAdapter;

/**
 * 列表刷新后再加载可见项的异步数据（头像、昵称等）的Adapter基类
 */
public abstract class AsyncBaseAdapter extends BaseAdapter implements IWwAsyncBaseAdapter {

	/**
	 * 加载可见项的异步数据，子类按需覆盖
	 */
	@Override
	public void loadAsyncTask() {
	}

	@Override
	public void notifyDataSetChangedWithAsyncLoad() {
		notifyDataSetChanged();
		loadAsyncTask();
	}
}
