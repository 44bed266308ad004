/*
 * Answers default avatar and corner-radius queries by delegating to the registered advice when it
 * is a CustomChattingDefaultHeadAdvice. Each of the four getters reads the advice again on every
 * call, so a later registerAdvice call changes the results of later lookups.
 */
package com.alibaba.mobileim.aop.internal;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingDefaultHeadAdvice;

/**
 * 默认头像的定制：单聊、群、房间的默认头像资源。没有注册CustomChattingDefaultHeadAdvice时返回0，使用SDK默认头像。
 */
public class IMDefaultHeadImagePointcutManager extends PointcutManager<Pointcut> {

	public IMDefaultHeadImagePointcutManager(Pointcut pointcut) {
		super(pointcut);
	}

	public int getDefaultHeadImageResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingDefaultHeadAdvice) {
			return ((CustomChattingDefaultHeadAdvice) advice).getDefaultHeadImageResId();
		}
		// A null or unrelated advice fails the instanceof check and reaches this 0, which is the
		// same for all four getters.
		return 0;
	}

	public int getDefaultTribeHeadImageResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingDefaultHeadAdvice) {
			return ((CustomChattingDefaultHeadAdvice) advice).getDefaultTribeHeadImageResId();
		}
		return 0;
	}

	public int getDefaultRoomHeadImageResId() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingDefaultHeadAdvice) {
			return ((CustomChattingDefaultHeadAdvice) advice).getDefaultRoomHeadImageResId();
		}
		return 0;
	}

	/**
	 * The radius comes from the same advice type as the avatar ids, so without that advice the
	 * radius is 0.
	 */
	public int getRoundRectRadius() {
		Advice advice = getAdvices();
		if (advice instanceof CustomChattingDefaultHeadAdvice) {
			return ((CustomChattingDefaultHeadAdvice) advice).getRoundRectRadius();
		}
		return 0;
	}
}
