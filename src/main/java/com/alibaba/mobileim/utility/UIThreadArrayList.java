/*
 * Overrides six mutators to call checkThread before delegating to ArrayList. The change always
 * goes ahead, because the check only logs. ArrayList methods that are not overridden here do not
 * log.
 */
package com.alibaba.mobileim.utility;

import android.os.Looper;

import com.alibaba.mobileim.channel.util.WxLog;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 只应在主线程改动的列表（界面直接用它做数据源）：在别的线程改动时记一条警告
 */
public class UIThreadArrayList<E> extends ArrayList<E> {

	private static final String TAG = "UIThreadArrayList";

	private static void checkThread() {
		// A thread without a looper has a null myLooper, which also differs from the main looper,
		// so plain worker threads log too.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			WxLog.w(TAG, "modified off the main thread: " + Thread.currentThread().getName());
		}
	}

	@Override
	public boolean add(E e) {
		checkThread();
		return super.add(e);
	}

	@Override
	public void add(int index, E element) {
		checkThread();
		super.add(index, element);
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		checkThread();
		return super.addAll(c);
	}

	@Override
	public E remove(int index) {
		checkThread();
		return super.remove(index);
	}

	@Override
	public boolean remove(Object o) {
		checkThread();
		return super.remove(o);
	}

	@Override
	public void clear() {
		checkThread();
		super.clear();
	}
}
