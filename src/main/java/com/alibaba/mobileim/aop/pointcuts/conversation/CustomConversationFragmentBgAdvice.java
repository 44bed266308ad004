/*
 * Declares a single method that returns an int Android resource id for the background.
 */
package com.alibaba.mobileim.aop.pointcuts.conversation;

/**
 * 会话列表的背景资源
 */
public interface CustomConversationFragmentBgAdvice {
	int getCustomBackgroundResId();
}
