/*
 * Listener told when a message arrives that will not appear in the chat list.
 */
package com.alibaba.mobileim.lib.presenter.message;

/**
 * 收到不在聊天列表里显示的消息时的通知
 */
public interface IMessageInvisibleListener {

	void OnInvisibleItemComing();
}
