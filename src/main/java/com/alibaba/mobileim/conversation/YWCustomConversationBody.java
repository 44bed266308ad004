/*
 * Body of a custom conversation, which subclasses identify by a unique identity string and extra
 * data.
 */
package com.alibaba.mobileim.conversation;

public abstract class YWCustomConversationBody extends YWConversationBody {

	/**
	 * 自定义会话的标识，自定义会话接入方需要保证唯一
	 * @return
	 */
	public abstract String getIdentity();

	/**
	 * 自定义会话的ext字段
	 * @return
	 */
	public abstract String getExtraData();
}
