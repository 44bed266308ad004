/*
 * Receiving side of the advice mechanism; AdviceObjectInitUtil calls registerAdvice right after it
 * creates an advice.
 */
package com.alibaba.mobileim.aop;

/**
 * 可被定制的界面或组件（切点），通过registerAdvice接收定制类。
 */
public interface Pointcut {
	void registerAdvice(Advice advice);
}
