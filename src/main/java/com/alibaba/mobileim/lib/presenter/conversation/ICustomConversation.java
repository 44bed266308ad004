/*
 * Marks a conversation as developer-defined, which implementers report through
 * isCustomConversation.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

/**
 * 开发者自定义的会话
 */
public interface ICustomConversation extends IConversation {

	boolean isCustomConversation();
}
