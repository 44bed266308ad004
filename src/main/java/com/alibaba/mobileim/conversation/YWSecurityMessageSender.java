/*
 * Adds registration and removal of IYWSecurityListener instances to the plain message sender
 * contract.
 */
package com.alibaba.mobileim.conversation;

/**
 * 支持安全校验回调的消息发送者
 */
public interface YWSecurityMessageSender extends YWMessageSender {
	void addSecurityListener(IYWSecurityListener listener);

	void removeSecurityListener(IYWSecurityListener listener);
}
