/*
 * Declares a single hook in the list-adapter getView style: it gets a Context, the conversation,
 * convertView for reuse and the parent ViewGroup, and returns the row view.
 */
package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 自定义视图会话(CustomViewConversation)的列表项视图
 */
public interface CustomViewConversationAdvice {
	View getCustomView(Context context, YWConversation conversation, View convertView, ViewGroup parent);
}
