/*
 * Default CustomCommonWidgetAdvice whose two hooks both return false, so a subclass overrides only
 * the one it needs.
 */
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.content.Context;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.widget.CustomCommonWidgetAdvice;
import com.alibaba.mobileim.conversation.YWConversation;

/**
 * 通用控件定制的基类。默认保留下拉刷新的提示，Toast使用SDK默认样式。
 */
public abstract class IMCommonWidget extends BaseAdvice implements CustomCommonWidgetAdvice {

	public IMCommonWidget(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 * False keeps the pull-to-refresh view for every activity, conversation and type.
	 */
	@Override
	public boolean needHidePullToRefreshView(Activity activity, YWConversation conversation, int type) {
		return false;
	}

	/**
	 * False reports that no custom toast was shown.
	 */
	@Override
	public boolean showCustomToast(Context context, String msg, int lengthLong) {
		return false;
	}
}
