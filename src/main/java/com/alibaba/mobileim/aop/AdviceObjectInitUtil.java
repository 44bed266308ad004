/*
 * Creates the advice object bound to a pointcut enum and registers it on the given pointcut.
 */
package com.alibaba.mobileim.aop;

import com.alibaba.mobileim.channel.util.WxLog;

import java.lang.reflect.Constructor;

/**
 * 按AdviceBinder绑定的类名创建定制对象，并注册到切点。未绑定或创建失败时返回null。
 */
public class AdviceObjectInitUtil {

	public static BaseAdvice initAdvice(PointCutEnum pointCutEnum, Pointcut pointcut) {
		String clsName = AdviceBinder.getAdviceByPointCutName(pointCutEnum);
		if (clsName == null) {
			return null;
		}
		try {
			Class<?> cls = Class.forName(clsName);
			// The class must declare a constructor taking exactly one Pointcut; setAccessible also
			// lets a non-public one be used.
			Constructor<?> con = cls.getDeclaredConstructor(Pointcut.class);
			con.setAccessible(true);
			// A class that is not a BaseAdvice fails this cast, and the failure is logged by the
			// catch like any reflection error.
			BaseAdvice advice = (BaseAdvice) con.newInstance(pointcut);
			// With a null pointcut the advice is still created and returned, just not registered.
			if (pointcut != null) {
				pointcut.registerAdvice(advice);
			}
			return advice;
		} catch (Exception e) {
			WxLog.w("AdviceObjectInitUtil", "initAdvice " + clsName + " failed: " + e);
			return null;
		}
	}
}
