/*
 * Declares a single hook that builds the notice view from a Context.
 */
package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.content.Context;
import android.view.View;

/**
 * 电脑端在线时会话列表顶部的提示视图
 */
public interface CustomNotifyAdvice {
	View getPCOnlineNotifyView(Context context);
}
