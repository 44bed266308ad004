package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * aop切面
 * 提供：
 * 对话列表标题栏的更换
 */
public interface CustomConversationTitleBarAdvice{
	
	/**
	 * Returns the conversation-list title view, built with the given context and inflater.
	 * setCustomTitleProgressBar later gets a title view and a flag for showing the bar.
	 */
	public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater);

	/**
	 * 是否隐藏网络问题的提示
	 */
	public boolean needHideNullNetWarn(Fragment fragment);
	/**
	 * 是否隐藏对话列表顶部的标题栏提示
	 * @param fragment
	 */
	public boolean needHideTitleView(Fragment fragment);
	/**
	 * 是否显示顶部的进度条
	 * @param fragment
	 * @param titleView
	 * @param showProgressBar
	 */
	public void setCustomTitleProgressBar(Fragment fragment, View titleView, boolean showProgressBar);
}
