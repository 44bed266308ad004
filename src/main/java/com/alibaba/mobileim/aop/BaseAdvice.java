/*
 * Root type for advice classes; it keeps the pointcut passed at construction in a field that
 * subclasses can read.
 */
package com.alibaba.mobileim.aop;

/**
 * 所有定制类的基类，构造时传入它所定制的切点。
 */
public abstract class BaseAdvice implements Advice {

	protected Pointcut pointcut;

	public BaseAdvice(Pointcut pointcut) {
		this.pointcut = pointcut;
	}
}
