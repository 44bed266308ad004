/*
 * Keeps one static map from each pointcut's name to the class name of the advice bound to it, so
 * rebinding a pointcut replaces its earlier entry.
 */
package com.alibaba.mobileim.aop;

import java.util.HashMap;
import java.util.Map;

public class AdviceBinder {

	private static Map<String, String> adviceBlindMap = new HashMap<String, String>();
	
	public static void bindAdvice(PointCutEnum pointCutName, Class<? extends BaseAdvice> adviceClass){
		adviceBlindMap.put(pointCutName.getName(), adviceClass.getName());
	}
	
	/**
	 * Returns null when nothing has been bound for this pointcut's name.
	 */
	public static String getAdviceByPointCutName(PointCutEnum pointCutName){
		return adviceBlindMap.get(pointCutName.getName());
	}
}
