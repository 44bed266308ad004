/*
 * Backs the set with the key set of a WeakHashMap, so an entry disappears once its element is
 * otherwise unreachable. Every operation holds the instance lock. Iteration walks an ArrayList
 * snapshot taken under that lock, and the iterator's remove deletes from both the snapshot and the
 * live set.
 */
package com.alibaba.wxlib.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 只弱引用其元素的集合（监听者、适配器）：元素别处不再引用时自动移出。
 * 遍历的是当时的一份拷贝，遍历中增删不影响本次遍历。
 */
public class WXWeakHashSet<E> extends AbstractSet<E> {

	private final Set<E> mSet = Collections.newSetFromMap(new WeakHashMap<E, Boolean>());

	@Override
	public synchronized boolean add(E e) {
		return mSet.add(e);
	}

	@Override
	public synchronized boolean remove(Object o) {
		return mSet.remove(o);
	}

	@Override
	public synchronized boolean contains(Object o) {
		return mSet.contains(o);
	}

	@Override
	public synchronized void clear() {
		mSet.clear();
	}

	@Override
	public synchronized Iterator<E> iterator() {
		// The snapshot holds strong references, so the listed elements stay alive at least as long
		// as the iterator does.
		final Iterator<E> it = new ArrayList<E>(mSet).iterator();
		return new Iterator<E>() {
			private E mLast;

			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public E next() {
				mLast = it.next();
				return mLast;
			}

			@Override
			public void remove() {
				it.remove();
				WXWeakHashSet.this.remove(mLast);
			}
		};
	}

	@Override
	public synchronized int size() {
		return mSet.size();
	}
}
