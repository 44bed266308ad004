/*
 * The setter accepts an untyped BaseAdvice, while the getter hands the other side back as T.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import com.alibaba.mobileim.aop.BaseAdvice;

/**
 * 把聊天界面的操作定制类交给UI定制类，使两者可以互相调用
 */
public interface CustomBindChattingOperationAdvice<T> {
	void setIMChattingOperation(BaseAdvice advice);

	T getIMChattingOperation();
}
