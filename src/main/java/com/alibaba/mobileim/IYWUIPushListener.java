/*
 * Signals the interface that a message arrived, without saying which.
 */
package com.alibaba.mobileim;

/**
 * 界面层的新消息监听：收到单聊或群消息时回调。
 */
public interface IYWUIPushListener {
	void onMessageComing();
}
