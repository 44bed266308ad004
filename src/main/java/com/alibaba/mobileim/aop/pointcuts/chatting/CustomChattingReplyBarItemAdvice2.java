package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * Both icon ids are chosen per conversation, so chats can show different fast-reply and record
 * icons. Both click handlers return a boolean to the caller.
 */
public interface CustomChattingReplyBarItemAdvice2 extends Advice {
	/**
	 * 获取快速回复的图标资源id
	 * @param conversation 当前要显示View的Conversation
	 * @return 图标资源id
	 */
	public int getFastReplyResId(YWConversation conversation);

	/**
	 * 获取录音图标资源的id
	 * @param conversation 当前要显示View的Conversation
	 * @return 录音图标资源id
	 */
	public int getRecordResId(YWConversation conversation);

	/**
	 * 点击快速回复按钮后的处理
	 * @param fragment
	 * @param yWConversation
	 */
	public boolean onFastReplyClick(Fragment fragment,YWConversation yWConversation);

	/**
	 * 点击录音按钮后的处理
	 * @param fragment
	 * @param yWConversation
	 */
	public boolean onRecordItemClick(Fragment fragment, YWConversation yWConversation);

}
