/*
 * Holds the chat customization handlers for bubble style, custom messages and message URLs as a
 * lazily created singleton. Setters and getters only store and return references. unRegister
 * clears them again.
 */
package com.alibaba.mobileim.ui.chat;

import com.alibaba.mobileim.channel.IMChannel;

/**
 * 管理消息回调类ChattingMsgUrlHandler,ChattingCustomMsgHandler,ChattingBubbleStyleHandler
 */
public class ChattingHandlerManager {
	
	private static final String TAG = "ChattingHandlerManager";
	private ChattingBubbleStyleHandler chattingBubbleStyleHandler;
	private ChattingCustomMsgHandler chattingCustomMsgHandler;
	private ChattingMsgUrlHandler chattingMsgUrlHandler;
	/**
	 * Created on the first getInstance call; the public constructor still allows separate
	 * instances.
	 */
	private static ChattingHandlerManager handleManager;

	public ChattingHandlerManager() {

		super();
	}


	public ChattingBubbleStyleHandler getChattingBubbleStyleHandler() {
		return chattingBubbleStyleHandler;
	}

	/**
	 * 消息回调之聊天界面气泡样式
	 * 
	 * @param chattingBubbleStyle
	 */
	public void setChattingBubbleStyleHandler(
			ChattingBubbleStyleHandler chattingBubbleStyle) {
		this.chattingBubbleStyleHandler = chattingBubbleStyle;
	}


	/**
	 * 消息回调之自定义消息回调
	 * @param handler
	 * @see ChattingCustomMsgHandler
	 */
	public void setChattingCustomMsgHandler(ChattingCustomMsgHandler handler) {
		this.chattingCustomMsgHandler = handler;
	}

	public ChattingMsgUrlHandler getChattingMsgUrlHandler() {
		return chattingMsgUrlHandler;
	}

	/**
	 * 消息回调之链接预览回调
	 * @param chattingMsgUrlHandler
	 * @see ChattingMsgUrlHandler
	 */
	public void setChattingMsgUrlHandler(
			ChattingMsgUrlHandler chattingMsgUrlHandler) {
		this.chattingMsgUrlHandler = chattingMsgUrlHandler;
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public synchronized static ChattingHandlerManager getInstance() {
		if (handleManager == null) {
			handleManager = new ChattingHandlerManager();
		}
		return handleManager;
	}
	
	public ChattingCustomMsgHandler getChattingCustomMsgHandler() {
		return chattingCustomMsgHandler;
	}

	/**
	 * 退出时反注册 
	 */
	public void unRegister(){
		chattingBubbleStyleHandler = null;
		chattingMsgUrlHandler = null;
		// The custom message handler is cleared only when IMChannel.getAppId() returns 2;
		// otherwise it stays registered after unRegister.
		if (IMChannel.getAppId() == 2) {
			chattingCustomMsgHandler = null;
		}
	}
}
