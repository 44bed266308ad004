/*
 * Implements a title advice and an at-member selection advice on top of BaseAdvice, passing its
 * Pointcut straight to the superclass. Each method returns null or 0 rather than a view or a
 * color.
 */
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

import tb.CustomActivityTitleAdvice;
import tb.CustomSelectTribeAtMemberAdvice;

public class IMSelectTribeAtMemeberPageUI extends BaseAdvice implements CustomActivityTitleAdvice, CustomSelectTribeAtMemberAdvice {

	public IMSelectTribeAtMemeberPageUI(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public View getCustomTitle(Activity activity, Context context, LayoutInflater layoutInflater) {
		return null;
	}

	@Override
	public int getCustomAtOkButtonColor(Context context) {
		return 0;
	}

	@Override
	public View getCustomSearchView(Context context) {
		return null;
	}

}
