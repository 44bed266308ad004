/*
 * Callbacks the chat input bar makes into the chat screen for sending a message, typing state, bar
 * taps, choosing group members to @ and starting a recording.
 */
package com.alibaba.mobileim.ui.chat.widget;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * 聊天输入栏(文字、语音)回调聊天界面：发送消息、输入状态、点击输入栏、@群成员
 */
public interface IChattingReply {

	void sendMessage(YWMessage message);

	/** 开始输入，type：0文字，2语音 */
	void onPrepareMsg(int type);

	/** 停止输入，type同onPrepareMsg */
	void stopPrepareMsg(int type);

	/** 点击输入栏(输入框、表情、扩展等)，列表滚到底部 */
	void onReplyBarClick();

	/** 群聊中输入@，选择要@的群成员 */
	void onSelectPeople();

	/** 开始录音，停止正在播放的语音 */
	void onStartRecordAudio();
}
