/*
 * Keeps process-wide counters per command id: add counts calls, addResponseSize sums response
 * sizes, and the two getters return snapshot copies. Every method is synchronized on the class, so
 * both shared maps are updated under one lock, and clear empties both together.
 */
package com.alibaba.mobileim.channel.util;

import java.util.HashMap;
import java.util.Map;

public class SocketTrafficStatsUtil {

	public static Map<Integer, Integer> sSocketCountMap = new HashMap<Integer, Integer>();
	public static Map<Integer, Integer> sSocketResponseMap = new HashMap<Integer, Integer>();

	/**
	 * Increments the count for cmdId, starting at 1 the first time it is seen; three calls with
	 * cmdId 5 leave 5 mapped to 3.
	 */
	public synchronized static void add(int cmdId) {
		Object countObject = sSocketCountMap.get(cmdId);
		if (countObject == null) {
			sSocketCountMap.put(cmdId, 1);
		} else if (countObject instanceof Integer) {
			Integer countInteger = (Integer) countObject;
			sSocketCountMap.put(cmdId, countInteger + 1);
		}
		WxLog.d("test","cmdId:"+cmdId);
	}
	
	public synchronized static void clear(){
		sSocketCountMap.clear();
		sSocketResponseMap.clear();
	}
	
	/**
	 * Returns a copy so callers can iterate over it while other threads keep counting.
	 */
	public synchronized static Map<Integer, Integer> getSocketTrafficStats(){
		return new HashMap<Integer, Integer>(sSocketCountMap);
	}
	
	public synchronized static Map<Integer, Integer> getSocketResponseTrafficStats(){
		return new HashMap<Integer, Integer>(sSocketResponseMap);
	}

	/**
	 * Adds size to the running total for cmdId, and the first call stores size itself: sizes 100
	 * then 40 give 140. The int sum wraps on overflow without any check.
	 */
	public synchronized static void addResponseSize(int cmdId, int size) {
	    Object countObject = sSocketResponseMap.get(cmdId);
	    if (countObject == null) {
	      sSocketResponseMap.put(cmdId, size);
	    } else if ((countObject instanceof Integer)) {
	      Integer countInteger = (Integer)countObject;
	      sSocketResponseMap.put(cmdId, Integer.valueOf(countInteger.intValue() + size));
	    }
	    WxLog.d("test", "cmdId response:" + cmdId);
	}
}
