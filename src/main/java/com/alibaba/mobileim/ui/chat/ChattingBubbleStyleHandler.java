package com.alibaba.mobileim.ui.chat;

/**
 * Each method returns a resource id for a chat bubble background drawable.
 */
public interface ChattingBubbleStyleHandler {
	/**
	 * 获取聊天为文本消息时，左方气泡背景图片
	 * @return
	 */
	int getLeftTextMsgBackgroundResId();
	/**
	 * 获取聊天为文本消息时，右方气泡背景图片
	 * @return
	 */
	int getRightTextMsgBackgroundResId();
	/**
	 * 获取聊天为图片消息时，左方气泡背景图片
	 * @return
	 */
	int getLeftImageMsgBackgroundResId();
	/**
	 * 获取聊天为图片消息时，右方气泡背景图片
	 * @return
	 */
	int getRightImageMsgBackgroundResId();
}
