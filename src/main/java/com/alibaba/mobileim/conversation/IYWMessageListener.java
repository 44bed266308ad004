/*
 * Callbacks registered on a message loader for content updates, input status and new messages.
 */
package com.alibaba.mobileim.conversation;

public interface IYWMessageListener {

	/**
	 * 会话内容有更新
	 */
	void onItemUpdated();

	/**
	 * 输入状态
	 */
	void onInputStatus(byte status);

    /**
     * 新消息到来。开发者可以在这个回调中发送通知，震动提醒等。
     */
    void onItemComing();
}
