/*
 * Declares the plug-in contract for a group chat detail presenter: init hands it the activity,
 * conversation, conversation manager, user context and handler, and onDestroy ends its lifecycle.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.util.IKeepClassForProguard;

public interface IXTribeChattingDetailPresenter extends IKeepClassForProguard{
	public void handleMySelfInfo(int event, long tribeId);
	public void onDestroy();
	public void showKickDialog(String notifyMsg);
	void init(Activity activity, YWConversation conversation, YWConversationManager manager, UserContext mUserContext, Handler mHandler);
}
