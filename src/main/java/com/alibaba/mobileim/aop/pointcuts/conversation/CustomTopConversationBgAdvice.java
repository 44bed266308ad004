/*
 * Declares a single method that returns the colour as a string in the form shown in the example.
 */
package com.alibaba.mobileim.aop.pointcuts.conversation;

/**
 * 置顶会话的背景色，如"#ffffff"
 */
public interface CustomTopConversationBgAdvice {
	String getCustomTopConversationColor();
}
