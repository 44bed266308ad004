/*
 * Abstract contacts UI advice with a single hook, getCustomTitle.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

/**
 * 联系人界面UI定制的基类。默认不替换标题栏，使用SDK自带的界面。
 */
public abstract class IMContactsUI extends BaseAdvice {

	public IMContactsUI(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 * 自定义联系人界面的标题栏，返回null时使用默认标题栏
	 */
	public View getCustomTitle(Fragment fragment, Context context, LayoutInflater inflater) {
		return null;
	}
}
