/*
 * Mirror of the operation binding: a BaseAdvice goes in, and it is read back as T.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import com.alibaba.mobileim.aop.BaseAdvice;

/**
 * 把聊天界面的UI定制类交给操作定制类，使两者可以互相调用
 */
public interface CustomBindChattingUIAdvice<T> {
	void setIMChattingUI(BaseAdvice advice);

	T getIMChattingUI();
}
