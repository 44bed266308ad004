/*
 * Declares a single hook that builds the empty-list view from a Context.
 */
package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.content.Context;
import android.view.View;

/**
 * 会话列表为空时显示的视图
 */
public interface CustomEmptyViewInConversationUIAdvice {
	View getCustomEmptyViewInConversationUI(Context context);
}
