/*
 * Abstract chatting-page advice base that only forwards its pointcut to BaseAdvice and implements
 * no chatting interface itself.
 */
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

/**
 * 聊天界面UI定制的基类，子类实现需要的chatting切面接口；未实现的部分保持SDK默认界面。
 */
public abstract class IMChattingPageUI extends BaseAdvice {

	public IMChattingPageUI(Pointcut pointcut) {
		super(pointcut);
	}
}
