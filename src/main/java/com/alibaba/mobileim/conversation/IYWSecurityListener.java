/*
 * Identifies the blocked message by msgId, conversation id and session id.
 */
package com.alibaba.mobileim.conversation;

/**
 * 发送消息需要安全校验（验证码）时的回调
 */
public interface IYWSecurityListener {
	void onNeedAuthCheck(long msgId, String cvsId, String sessionId);
}
