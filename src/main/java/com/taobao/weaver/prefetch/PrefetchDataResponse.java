/*
 * Holds prefetched data with an expiry time and a usage count that decide whether the cached entry
 * can still be served.
 */
package com.taobao.weaver.prefetch;

import java.util.Map;

public class PrefetchDataResponse {
	public Map<String, Object> data;
	public String jsonData;

	//过期时间，-1表示不过期
	private long expiredTime = -1;

	//有效期，默认为10s
	//如果有效期为0，表示永远在cache中
	public int maxAge = 10;

	//数据使用次数，-1表示永远可以使用次，默认为 1
	//这里不加锁，允许出现重复使用的情况
	public volatile int usageLimit = 1;

	public PerformanceData performanceData = null;
	//这个cache是否已经过期
	boolean hasExpired() {
		//未设置过期时间则不过期
		if (expiredTime == -1) {
			return false;
		}

		return System.currentTimeMillis() > expiredTime;
	}

	//这个cache的使用次数超过设置的限制
	boolean overLimit() {
		return usageLimit == 0;
	}

	//刷新此cache的有效期
	void updateExpiredTime() {
		if (maxAge != 0) {
			// For example maxAge 10 gives now plus 10000 ms; the long literal keeps the multiply
			// from overflowing int.
			expiredTime = System.currentTimeMillis() + maxAge * 1000L;
		}
	}

	//标识cache被使用
	void markHit() {
		if (usageLimit != -1 && usageLimit > 0) {
			usageLimit--;
		}
	}
}
