/*
 * Implements every CustomConversationAdvice hook with a neutral value, so a subclass overrides
 * only what it changes. Paths, names and menus return null, the default head returns 0, handled
 * flags return false, and click handlers are empty.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationAdvice;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.List;

/**
 * 会话列表操作定制的基类。默认实现保持SDK的行为：默认头像和名字，点击由SDK处理，无长按菜单。
 */
public abstract class IMConversationListOperation extends BaseAdvice implements CustomConversationAdvice {

	public IMConversationListOperation(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public String getConversationHeadPath(Fragment fragment, YWConversation conversation) {
		// A null path leaves the choice of head image to the SDK.
		return null;
	}

	@Override
	public int getConversationDefaultHead(Fragment fragment, YWConversation conversation) {
		// 0 is not a valid Android resource id, so it signals that there is no custom default
		// head.
		return 0;
	}

	@Override
	public String getConversationName(Fragment fragment, YWConversation conversation) {
		return null;
	}

	@Override
	public String getConversationNameV2(Fragment fragment, YWConversation conversation) {
		return null;
	}

	@Override
	public void onConversationItemClick(Fragment fragment, YWConversation conversation) {
	}

	/**
	 * False means the click was not consumed.
	 */
	@Override
	public boolean onItemClick(Fragment fragment, YWConversation conversation) {
		return false;
	}

	@Override
	public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
		return false;
	}

	@Override
	public List<String> getLongClickMenuList(Fragment fragment, YWConversation conversation) {
		// A null list means there are no custom long-press menu entries.
		return null;
	}

	/**
	 * Receives the chosen menu string; the default ignores it.
	 */
	@Override
	public void onConversationItemLongClick(Fragment fragment, YWConversation conversation, String menu) {
	}
}
