/*
 * Declares the group-specific hooks a conversation list adapter calls: names and header clicks for
 * group conversations, the content of group system messages, and the latest author shown in each
 * row. init links it to the base adapter, context and fragment.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.conversation.IXSupportConversationAdapter;
import com.alibaba.util.IKeepClassForProguard;

public interface IXTribeConversationAdapter extends IKeepClassForProguard{
	public void init(UserContext userContext, IXSupportConversationAdapter mTaobaoAdapter, Context mContext, Fragment mFragment);
	public String getTribeCvsName(YWConversation conversation, String cvsName);
	public void initTribeHeadOnClick(YWConversation conversation);
	public void notifyDataSetChangedWithAsyncLoad();
	public String handleTribeSystemMessageAndGetContent(YWConversation conv, YWMessage msg);
	public boolean isAtEnalbe();
	public void updateLatestAuthorView();
	public void notifyDataSetChanged();
	
	/**
	 * Gets the row view and position along with the latest content and author, and returns the
	 * author string to display.
	 */
	public String handleTribeConversationAndGetLatestAuthor(
			YWConversation conv, View convertView, int position,
			String latestContent, YWMessage message, String latestAuthorClient);
}
