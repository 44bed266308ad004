/*
 * Declares the contract for a hongbao presenter. It opens send and open screens for single chats,
 * tribes and general conversations, and shows a type-choosing dialog through a support
 * FragmentManager. It also handles taps on hongbao messages, checks availability and resends
 * messages, with results passed to an IWxCallback. Every call that opens a screen or dialog
 * carries the current UserContext.
 */
package com.alibaba.mobileim.xplugin.hongbao.interfacex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.util.IKeepClassForProguard;

public interface IXHongbaoPresenter extends IKeepClassForProguard {

	public abstract void showChooseHongBaoTypeDialogFragment(
			UserContext userContext, YWConversationType conversationType,
			String targetId, Bundle hideBundle, FragmentManager supportFragmentManager);

	public abstract void startSendHongbaoActivity(Context context,
			UserContext userContext, String conversationId, String sendTitle,
			String customData);

	public abstract void startOpenHongbaoActivity(Activity context,
			UserContext userContext, String conversationId,
			String leftCallbackJsName, int rightImgResId);

	public abstract void startTribeSendHongbaoActivity(Activity context,
			UserContext userContext, long tribeId);

	/**
	 * Besides the container and FragmentActivity, this receives the message's custom parameters
	 * and id. It also gets resource ids for a resend button and a copy menu entry, so the handling
	 * works with widgets the caller supplies.
	 */
	public abstract void handleHongbaoClick(ViewGroup container, String customParams,
			String conversationId, String leftCallbackJsName,
			int resendHongbaoBtnId, int copyMenuId, FragmentActivity activity,
			UserContext userContext, String msgId);

	/**
	 * Returns void, so the outcome arrives only through the IWxCallback.
	 */
	public abstract void checkHongbaoEnabled(Account account, IWxCallback callback);

	/**
	 * Like the check above, this reports its outcome through the IWxCallback and returns nothing.
	 */
	public abstract void resendHongbaoMsg(Account account, YWMessage msg, IWxCallback callback);
	
	public abstract boolean onBackPressed();

	/**
	 * Interface methods are implicitly public and abstract, so this belongs to the same contract
	 * as the others.
	 */
	void startSingleSendHongbaoActivity(Activity context, UserContext userContext, String uid);
}
