/*
 * Declares the hooks an account can plug in. An implementation receives the EgoAccount and
 * YWIMCore, sets up its manager data, and records the newest version and URL. It also reports an
 * online state, answers notifyMsgWhenPCWWOnline, and supplies callback lists for each event kind.
 * AdviceBinder looks these up by short nick.
 */
package com.alibaba.mobileim.lib.presenter.aop;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IMessgaeReadedCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.IPluginCallback;
import com.alibaba.mobileim.channel.event.IPublicMessageCallback;
import com.alibaba.mobileim.channel.event.ITradeInfoCallback;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;

import java.util.List;

/**
 * An account's hooks into Account: the callbacks it adds to the message dispatcher, its online
 * state and the version notices it gets.
 */
public interface IAccountAdvice {

	void setEgoAccount(EgoAccount account);

	void setYWIMCore(YWIMCore imCore);

	void initManagerData();

	void setNewestUrl(String url);

	void setNewestVersion(String version);

	WXType.WXOnlineState getOnlineState();

	boolean notifyMsgWhenPCWWOnline();

	/**
	 * Each getter from here down returns the callbacks for one event kind: contacts, read
	 * receipts, P2P messages, plugins, public messages, trade info, tribe messages and login.
	 */
	List<IContactCallback> getContactCallback();

	List<IMessgaeReadedCallback> getMessagereadedCallback();

	List<IP2PMessageCallback> getP2PMessageCallback();

	List<IPluginCallback> getPluginCallback();

	List<IPublicMessageCallback> getPublicMessageCallback();

	List<ITradeInfoCallback> getTradeInfoCallback();

	List<ITribeMessageCallback> getTribeMessageCallback();

	List<ILoginCallback> getLoginCallback();
}
