/*
 * Holds one pointcut and at most one advice for it; subclasses read getAdvices and type-check the
 * result before delegating.
 */
package com.alibaba.mobileim.aop.internal;

import com.alibaba.mobileim.aop.Advice;

/**
 * 一个切点的定制管理：保存切点对象和注册给它的定制类（后注册的替换先注册的）。
 */
public abstract class PointcutManager<T> {

	protected T pointcut;
	private Advice advice;

	public PointcutManager(T pointcut) {
		this.pointcut = pointcut;
	}

	public void registerAdvice(Advice advice) {
		this.advice = advice;
	}

	public Advice getAdvices() {
		return advice;
	}
}
