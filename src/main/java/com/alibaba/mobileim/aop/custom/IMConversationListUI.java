/*
 * Neutral CustomConversationTitleBarAdvice: a null custom title, both hide checks false, and an
 * empty progress-bar hook.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationTitleBarAdvice;

/**
 * 会话列表界面定制的基类。各方法的默认实现保持SDK自带的界面：不替换标题栏，不隐藏标题和无网提示。
 */
public abstract class IMConversationListUI extends BaseAdvice implements CustomConversationTitleBarAdvice {

	public IMConversationListUI(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
		return null;
	}

	@Override
	public boolean needHideNullNetWarn(Fragment fragment) {
		return false;
	}

	@Override
	public boolean needHideTitleView(Fragment fragment) {
		return false;
	}

	/**
	 * Empty by default; it receives the title view and whether progress should show.
	 */
	@Override
	public void setCustomTitleProgressBar(Fragment fragment, View titleView, boolean showProgressBar) {
	}
}
