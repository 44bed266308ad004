/*
 * Keeps at most maxSize entries and drops the least recently used entry once an insert pushes the
 * size past that limit.
 */
package com.alibaba.mobileim.utility;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按访问顺序淘汰的定长 Map：超过 maxSize 时丢掉最久未用的项
 */
public class IMLRUMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int mMaxSize;

	public IMLRUMap(int maxSize) {
		// With true, entries are kept in access order, so a get moves an entry to the tail.
		super(16, 0.75f, true);
		mMaxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > mMaxSize;
	}
}
