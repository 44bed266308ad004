package com.alibaba.mobileim.kit.gifseach.presenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 本地 gif 的关键词索引：一个关键词对应的本地 gif 地址，搜索结果里排在网络结果之前。
 * 这个版本里没有代码往索引里放 gif，所以每个关键词都没有本地 gif
 */
public class LocalGifSearchManager {
	private static final LocalGifSearchManager sInstance = new LocalGifSearchManager();

	private final Map<String, Set<String>> mLocalGifs = new HashMap<String, Set<String>>();

	public static LocalGifSearchManager getInstance() {
		return sInstance;
	}

	/** 关键词的本地 gif 地址；没有时为 null */
	public synchronized Set<String> getLocalGif(String keyword) {
		return mLocalGifs.get(keyword);
	}
}
