/*
 * Declares what one logged-in account exposes. Login and logout deliver their results to an
 * IWxCallback rather than returning them. It also exposes its login, online and init states as
 * WXType enums, its session identifiers and server time, and the per-account managers for
 * conversations, contacts, cloud messages, tribes and read receipts.
 */
package com.alibaba.mobileim.lib.presenter.account;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.mobileim.lib.presenter.message.IMsgReadedHandlerItf;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;

/**
 * 一个登录帐号：登录登出、在线状态，以及该帐号的会话、联系人、漫游消息和群管理
 */
public interface IAccount {

	IIMConfig getInternalConfig();

	void login(IWxCallback notify, long timeout);

	void loginOut(IWxCallback notify);

	IConversationManager getConversationManager();

	IContactManager getContactManager();

	ICloudMessageManager getCloudMessageManager();

	EgoAccount getWXContext();

	String getShowName();

	WXType.WXLoginState getLoginState();

	WXType.WXOnlineState getOnLineState();

	void setOnLineState(WXType.WXOnlineState state);

	String getSid();

	String getLid();

	String getLoginAuthUrl();

	WXType.WXInitState getInitState();

	long getServerTime();

	IMsgReadedHandlerItf getMsgReadedHandlerItf();

	boolean isEnableMsgReadedCloud();

	String getNewestVersion();

	String getNewestUrl();

	IXTribeManager getTribeManager();

	/**
	 * Named IsDataLoaded with a capital I; implementations must use this exact name.
	 */
	boolean IsDataLoaded();
}
