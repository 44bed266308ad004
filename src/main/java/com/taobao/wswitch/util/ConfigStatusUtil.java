/*
 * Acts as an in-process try-lock per appKey, group and version. The lock is a map entry from the
 * key EntityHelper builds to the time the lock was taken. Callers release it with dequeue when
 * their update ends. An entry never released keeps blocking others until it is more than ten
 * seconds old; after that the next caller may take it over.
 */
package com.taobao.wswitch.util;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 
 * 并发下保证同时只有一个组的一个版本在更新。
 */
public class ConfigStatusUtil {
	private static final long TIMEOUT = 10 * 1000;//10s为超时时间
	private static final ConcurrentMap<String, Long> runningConfigs = new ConcurrentHashMap<String, Long>();
	
	/**
	 * 将key加入到map里。如果原来不存在这个key，或者原来存在但已经过期，则返回false，
	 * 代表占用锁成功；否则返回true，代表锁已被占用。
	 */
	public static boolean enqueueIfAbsent(String appKey, String groupName, String version) {
		String key = EntityHelper.getConfigKey(appKey, groupName, version);
		boolean merged = false;
		// When the built key is empty, nothing is stored and false is returned, which reads as the
		// lock being acquired.
		if (!StringUtils.isEmpty(key)) {
			long now = System.currentTimeMillis();
			// putIfAbsent is atomic, so a null return means this call inserted the key and now
			// holds the lock.
			Long putResult = runningConfigs.putIfAbsent(key, now);
			if(putResult == null) {
				merged = false;
			}else {
				//如果超过一定时间，则认为锁过期失效
				if((now - putResult) > TIMEOUT) {
					// replace succeeds only if the stored time is still the value just read, so
					// when threads race on one stale entry only one of them takes it. For example,
					// stored 1000 and now 12001 give a gap of 11001, which exceeds 10000. replace
					// then succeeds, and merged becomes false, meaning acquired.
					merged = !runningConfigs.replace(key, putResult, now);
				}else {//否则没有获取到锁
					merged = true;
				}
			}
			//日志信息
            if (merged) {
            	LogUtil.Logw("ConfigContainer","ConfigStatusUtil.enqueueIfAbsent->true,groupName:"+key+",threadId:"+Thread.currentThread().getId()+"ThreadName:"+Thread.currentThread().getName());
            } else {
            	LogUtil.Logw("ConfigContainer", "ConfigStatusUtil.enqueueIfAbsent->false,groupName:["
                        + key + "],now:" + now
                        + (putResult != null ? ",putResult:" + putResult
                        		+ ",(" + now + "-" + putResult + "=" + (now - putResult)
                        		+ " > " + TIMEOUT + ")->" + (now - putResult > TIMEOUT) : "")+",threadId:"
                                + Thread.currentThread().getId() + ",ThreadName:"
                                + Thread.currentThread().getName());
            }
		}
		
		return merged;
	}
	
	/**
	 * 释放key
	 */
	public static void dequeue(String appKey, String groupName, String version) {
        String key = EntityHelper.getConfigKey(appKey, groupName, version);
        if (!StringUtils.isEmpty(key)) {
            runningConfigs.remove(key);
        }
    }
	
	/**
	 * 释放key
	 */
	public static void dequeue(String appKey, String[] groupNames, String version) {
        // A null or empty array releases nothing. Each group is released with the same appKey and
        // version.
        if(groupNames != null && groupNames.length > 0) {
            for (String groupName : groupNames) {
                dequeue(appKey, groupName, version);
            }
        }
    }
}
