/*
 * Implements five advice interfaces on BaseAdvice, covering titles, the at-again intent, tab
 * indicators and the empty view, and passes its Pointcut to the superclass. Every method returns a
 * neutral value: null for views and the intent, 0 for resource ids, and false for the
 * indicator-line flag. Two getCustomTitle overloads, one taking an Activity and one taking a
 * Fragment, are both marked as overrides.
 */
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;

import java.util.ArrayList;

import tb.CustomFragmentTitleAdvice;
import tb.CustomAtAgainIntentAdvice;
import tb.CustomActivityTitleAdvice;
import tb.CustomAtMsgTabIndicatorAdvice;
import tb.CustomEmptyViewInTribeAtMsgListAdvice;

public class IMTribeAtPageUI extends BaseAdvice implements CustomFragmentTitleAdvice, CustomAtAgainIntentAdvice, CustomActivityTitleAdvice, CustomAtMsgTabIndicatorAdvice, CustomEmptyViewInTribeAtMsgListAdvice {

	public IMTribeAtPageUI(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public View getCustomTitle(Activity activity, Context context, LayoutInflater layoutInflater) {
		return null;
	}
	
	@Override
	public View getCustomTitle(Fragment fragment, Context context, LayoutInflater layoutInflater) {
		return null;
	}

	@Override
	public Intent getAtAgainIntent(Context context, ArrayList<YWTribeMember> arrayList, String s, String s1, long l) {
		return null;
	}

	@Override
	public int getCustomRecAtMsgTabIndicatorImageSrcId() {
		return 0;
	}

	@Override
	public int getCustomSendAtMsgTabIndicatorImageSrcId() {
		return 0;
	}

	@Override
	public int getCustomAtMsgTabIndicatorColorId() {
		return 0;
	}

	public int getCustomAtMsgTabTextColorId() {
		return 0;
	}

	@Override
	public boolean isNeedDrawIndicatorLine() {
		return false;
	}

	@Override
	public View getCustomEmptyViewInTribeAtMsgList(Context context) {
		return null;
	}
}
