/*
 * Declares the group-chat extension of a message reply bar for composing @-mentions: choosing
 * members, tracking who is mentioned, drawing mentions as spans in the edit text, and handling
 * deletion of mention text. init supplies the base reply bar, nickname, activity and user context.
 * prepareAtTarget turns message text into an AtTarget that is ready for sending.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.tribe.TribeAtMember;
import com.alibaba.mobileim.xplugin.tribe.listener.IChattingReplyBar;
import com.alibaba.util.IKeepClassForProguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IXTribeChattingReplyBar extends IKeepClassForProguard{
	/**
	 * Result type of prepareAtTarget: the mentioned members plus an atAll switch. The list starts
	 * empty and has no setter, so any member is added through the list the getter returns.
	 */
	public static class AtTarget {
		private List<TribeAtMember> atMembers = new ArrayList<TribeAtMember>();
		public boolean atAll;
		public List<TribeAtMember> getAtMembers() {
			return atMembers;
		}
	}

	/**
	 * Key names for an @-member map; AT_ALL_KEY and AT_ALL_VALUE hold the same string.
	 */
	public static final String AT_MEMBER_MAP = "atMemberMap";
	public static final String AT_ALL_KEY = "all";
	public static final String AT_ALL_VALUE = "all";
	
	public YWMessage createTribeTextMessage(String text);
	
	/**
	     *  判断是不是要@群成员
	 * @param selectedPeople
	 * @param isSendTribeMsg
	 */
	public boolean checkSelectPeople(String selectedPeople,
			boolean isSendTribeMsg);
	public void handleMemberSelectRequestCode(UserContext userContext,
			Intent data);
	
	/**
	 * @param mContext
	 * @param members   二次取消-》增加@时的,被@成员列表用于增量
	 * @param isAtAll
	 */
	public void handleAtMembers(UserContext mContext,
			Map<String, String> members, boolean isAtAll);
	
	public void clearTribeAtDatas();
	
	public void handleAtMsg(UserContext mContext,
			String msgText, HashMap<String, String> sendAtMapCopy);
	
	public void handleTribeAtSpan(UserContext userContext,
			SpannableStringBuilder msgSb, int rangeStart,
			int rangeEnd, int count);
	
	public void handleTribeDeleteCaseAtText(final Editable s,
			final int start, final String AT_PREFIX, boolean atAll);
	
	public EditText getCurrentEditText();
	
	public void hideRecordWindow();
	
	public void showKeyboard();

	public void setContentText();
	
	void init(IChattingReplyBar mChattingReplyBar, String mTribeNick, Activity mActivity, UserContext mUserContext);
	
	public AtTarget prepareAtTarget(String msgText);
	
	public void listScrollToBottom();
}
