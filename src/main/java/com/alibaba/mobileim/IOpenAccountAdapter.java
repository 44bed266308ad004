/*
 * Supplies the account's openId and sessionId, plus a refresh hook.
 */
package com.alibaba.mobileim;

/**
 * 百川帐号体系的会话信息：openId、sessionId及其刷新（见YWChannelAdapter）。
 */
public interface IOpenAccountAdapter {
	String getOpenId();

	String getSessionId();

	void refresh();
}
