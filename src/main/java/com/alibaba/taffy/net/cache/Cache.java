package com.alibaba.taffy.net.cache;

import java.util.Collections;
import java.util.Map;

/**
 * 数据缓存接口
 */
public interface Cache {

	/**
	 * 初始化
	 */
	public void initialize();

	/**
	 * 获取缓存数据
	 * 
	 * @param key
	 * @return
	 */
	public Entry get(String key);

	/**
	 * 置入缓存
	 * 
	 * @param key
	 * @param entry
	 */
	public void put(String key, Entry entry);

	/**
	 * 删除缓存
	 * 
	 * @param key
	 */
	public void remove(String key);

	/**
	 * 清空缓存
	 */
	public void clear();

	/**
	 * 设置数据失效
	 * 
	 * @param key
	 * @param forceExpire
	 */
	public void invalidate(String key, boolean forceExpire);

	/**
	 * 缓存内容模型
	 */
	public static class Entry {
		/**
		 * 实体数据
		 */
		public byte[] data;

		/**
		 * 服务器响应所返回的最新e-tag：<br/>
         * > 这个值通常是一个加密生成的版本号<br/>
         * > 或者是文件的hash值<br/>
         * > 这个字符串通常会在这两个请求中<br/>
		 * And, the value here gets mapped to the header "If-None-Match"
		 */
		public String etag;

		/** The server's date for this entry. */
		public long serverDate;

		/**
		 * 数据上次修改的时间<br/>
         * 即last-modified字段<br/>
         * 这个值会在下次手动刷新时作为<br/>
         * If-Modified-Since来请求服务器端的数据<br/>
         * 服务器端可以用这个字段来比对，看是否需要更新<br/>
         * 如果不需要更新则直接返回304来告知客户端使用本地的缓存<br/>
		 * The last modified date for the requested object.
		 */
		public long lastModified;

		/**
		 * 缓存数据过期的时间,比较本地时间,超过则重新请求服务器
		 */
		public long ttl;

		/** 缓存数据除可用时间最大容忍时间,可以从服务器获取 */
		public long softTtl;

		/** 服务器响应的原始http头 */
		public Map<String, String> responseHeaders = Collections.emptyMap();

		/** 判断缓存数据是否过期 */
		public boolean isExpired() {
			// Expired once ttl, an absolute time in epoch milliseconds, is strictly before now; a
			// ttl equal to the current millisecond still counts as fresh.
			return this.ttl < System.currentTimeMillis();
		}

		/** 判断缓存除是否容忍可以从服务器获取 */
		public boolean refreshNeeded() {
			// Same test against softTtl; with softTtl set below ttl an entry can need a refresh
			// while not yet expired.
			return this.softTtl < System.currentTimeMillis();
		}
	}

}
