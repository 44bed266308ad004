/*
 * Declares a single hook that maps a clicked conversation and its Fragment to the Intent to start.
 */
package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 点击会话时打开的界面；返回null时打开SDK的聊天界面
 */
public interface CustomConversationItemClickAdvice {
	Intent getConversationItemClickIntent(Fragment fragment, YWConversation conversation);
}
