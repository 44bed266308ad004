/*
 * Answers head-image questions for the chatting screen by forwarding them to whatever advice its
 * PointcutManager holds.
 */
package com.alibaba.mobileim.aop;

import com.alibaba.mobileim.aop.internal.PointcutManager;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingDefaultHeadAdvice;

/**
 * 头像加载的定制切点：是否圆角头像及圆角半径。没有注册CustomChattingDefaultHeadAdvice时使用方形头像。
 */
public class AspectHeadImage implements Pointcut {

	/**
	 * Created as an anonymous subclass, with this aspect passed as its pointcut.
	 */
	private final PointcutManager<Pointcut> pointcutManager = new PointcutManager<Pointcut>(this) {
	};

	@Override
	public void registerAdvice(Advice advice) {
		pointcutManager.registerAdvice(advice);
	}

	public boolean isNeedRoundRectHead() {
		Advice advice = pointcutManager.getAdvices();
		// Only a CustomChattingDefaultHeadAdvice is asked; any other advice, or none, gives square
		// heads and a radius of 0.
		if (advice instanceof CustomChattingDefaultHeadAdvice) {
			return ((CustomChattingDefaultHeadAdvice) advice).isNeedRoundRectHead();
		}
		return false;
	}

	public int getRoundRectRadius() {
		Advice advice = pointcutManager.getAdvices();
		if (advice instanceof CustomChattingDefaultHeadAdvice) {
			return ((CustomChattingDefaultHeadAdvice) advice).getRoundRectRadius();
		}
		return 0;
	}
}
