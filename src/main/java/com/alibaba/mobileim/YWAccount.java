/*
 * Holds one login account's state and routes login, logout and per-account services to a
 * channel-layer Account. login() first stores the app key and user id from the param. If the user
 * id changed, it drops the old Account and its lazily built helpers. If no Account exists, it
 * builds one (open, or prefixed by mPrefix) and wires it through setWxAccount, then fills the
 * password or token into the Account's login parameters and starts the login. Connection listeners
 * are kept locally so they can be attached to any Account created later. Until an Account exists,
 * most getters fall back to local values or return null.
 */
package com.alibaba.mobileim;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.cloud.YWCloudManager;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.YWConversationManagerImpl;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.IYWLoginStateCallback;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeManagerImpl;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 一个登录帐号：登录、登出，以及会话、联系人、群服务。prefix为空时是openim帐号，
 * 前缀由appKey取得；否则是带该前缀的旺信帐号。通道层的帐号(Account)在第一次登录时创建。
 */
public class YWAccount extends YWChannel implements IYWLoginService {

	/**
	 * A null or empty prefix makes login() call createOpenAccount; any other prefix goes to
	 * createWxAccount and is prepended to the user id in the long id.
	 */
	private String mPrefix;
	/**
	 * Set from a non-empty login appKey or from setAppKey; when it is empty, getAppKey defers to
	 * YWChannel.
	 */
	private String mAppKey;
	private String mUserId;
	/**
	 * Null until login() creates an Account; getters that need the channel return null or a local
	 * fallback while it is null.
	 */
	private Account mWxAccount;
	private YWCloudManager mCloudManager;
	private UserContext mUserContext;
	private YWTribeManagerImpl mTribeService;
	/**
	 * Both managers are created once with this object and kept across user switches; setWxAccount
	 * only repoints them at the new Account.
	 */
	private final YWConversationManagerImpl mConversationService = new YWConversationManagerImpl();
	private final YWContactManagerImpl mContactManager = new YWContactManagerImpl();
	/**
	 * Copy-on-write, so iterating in setWxAccount cannot fail while listeners are added or
	 * removed; it also keeps listeners for an Account created after they were added.
	 */
	private final Set<IYWConnectionListener> mConnectionListeners = new CopyOnWriteArraySet<IYWConnectionListener>();

	private IYWLoginStateCallback mLoginStateCallback;

	protected YWAccount() {
	}

	/**
	 * The prefix is only set here and decides the account kind in every later login().
	 */
	protected YWAccount(String prefix) {
		mPrefix = prefix;
	}

	@Override
	public void login(YWLoginParam param, IWxCallback callback) {
		// An empty appKey keeps the stored one, so a second login without an appKey reuses the
		// previous value.
		if (!TextUtils.isEmpty(param.getAppKey())) {
			mAppKey = param.getAppKey();
		}
		if (mWxAccount != null && !TextUtils.equals(mUserId, param.getUserId())) {
			// 换了帐号：旧帐号的服务不再使用
			mWxAccount = null;
			mUserContext = null;
			mTribeService = null;
			mCloudManager = null;
		}
		// Assigned only after the switch check above, which must compare against the previous user
		// id.
		mUserId = param.getUserId();
		if (mWxAccount == null) {
			// Both factory methods are inherited and receive this object along with the user id.
			Account account = TextUtils.isEmpty(mPrefix) ? createOpenAccount(mUserId, this)
					: createWxAccount(mPrefix, mUserId, this);
			// mUserId has already been updated, and mWxAccount stays null, so a later login()
			// tries the creation again.
			if (account == null) {
				if (callback != null) {
					callback.onError(-1, "create account failed, check appKey");
				}
				return;
			}
			setWxAccount(account);
		}
		// The login parameters live on the Account's ego context and are filled in before the
		// login is started.
		EgoAccount ego = mWxAccount.getWXContext();
		WXType.WXPwdType pwdType = param.getPwdType().getWXPwdType();
		ego.getLoginParam().setPwdType(pwdType);
		// Token logins put the secret in the token field; every other password type goes into the
		// password field.
		if (pwdType == WXType.WXPwdType.token) {
			ego.getLoginParam().setToken(param.getPassWord());
		} else {
			ego.getLoginParam().setPassword(param.getPassWord());
		}
		ego.getLoginParam().setTCPChannelType(param.getTcpChannelType());
		mWxAccount.login(callback, param.getLoginTimeOut());
	}

	/**
	 * mWxAccount is assigned first because getLongLoginUserId reads its lid; the YWAPI
	 * registration below depends on that order.
	 */
	private void setWxAccount(Account account) {
		mWxAccount = account;
		for (IYWConnectionListener l : mConnectionListeners) {
			account.addLoginStateListener(l);
		}
		mConversationService.setCurrentAccount(account);
		mContactManager.setCurrentAccount(account);
		YWAPI.addLoginAccount(getLongLoginUserId());
		YWAPI.mCurrentUser = getLongLoginUserId();
	}

	@Override
	public void logout(IWxCallback callback) {
		// With no Account there is nothing to log out, so the callback is told success at once.
		if (mWxAccount == null) {
			if (callback != null) {
				callback.onSuccess();
			}
			return;
		}
		// The long id is removed from YWAPI before the channel logout starts; mWxAccount is not
		// cleared, so getters still see it afterwards.
		YWAPI.removeLoginAccount(getLongLoginUserId());
		mWxAccount.loginOut(callback);
	}

	public Account getWxAccount() {
		return mWxAccount;
	}

	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	@Override
	public String getAppKey() {
		if (!TextUtils.isEmpty(mAppKey)) {
			return mAppKey;
		}
		return super.getAppKey();
	}

	public String getPrefix() {
		return mPrefix;
	}

	/** 登录时的用户名，不带前缀 */
	public String getLoginUserId() {
		return mUserId;
	}

	/** 带前缀的长用户名；未登录过时为空串 */
	public String getLongLoginUserId() {
		// Example with no Account: prefix "ab" and user "u1" give tbIdToHupanId("abu1"), while an
		// empty prefix gives "u1". Once an Account exists, its lid is used instead.
		if (mWxAccount != null) {
			return mWxAccount.getLid();
		}
		if (TextUtils.isEmpty(mUserId)) {
			return "";
		}
		return TextUtils.isEmpty(mPrefix) ? mUserId : AccountUtils.tbIdToHupanId(mPrefix + mUserId);
	}

	public YWLoginState getLoginState() {
		// With no Account the state is idle; otherwise the channel's state is mapped through
		// YWLoginState.valueOf.
		if (mWxAccount == null) {
			return YWLoginState.idle;
		}
		return YWLoginState.valueOf(mWxAccount.getLoginState());
	}

	public long getServerTime() {
		// Falls back to the device clock until an Account exists.
		if (mWxAccount == null) {
			return System.currentTimeMillis();
		}
		return mWxAccount.getServerTime();
	}

	public String getShowName() {
		// Before the first login this is the bare user id, which is null until login() has run.
		return mWxAccount == null ? mUserId : mWxAccount.getShowName();
	}

	public UserContext getUserContext() {
		// Built on first call from the current user id and app key; login() clears it on a user
		// switch so the next call rebuilds it.
		if (mUserContext == null) {
			mUserContext = new UserContext(mUserId, getAppKey());
		}
		return mUserContext;
	}

	public void addConnectionListener(IYWConnectionListener listener) {
		// Null is ignored. A listener is stored for future Accounts and also attached to the
		// current one if it exists.
		if (listener == null) {
			return;
		}
		mConnectionListeners.add(listener);
		if (mWxAccount != null) {
			mWxAccount.addLoginStateListener(listener);
		}
	}

	public void removeConnectionListener(IYWConnectionListener listener) {
		mConnectionListeners.remove(listener);
		if (mWxAccount != null) {
			mWxAccount.removeLoginStateListener(listener);
		}
	}

	/** 界面发现未登录时用它登录；未设置时为null */
	public IYWLoginStateCallback getLoginStateCallback() {
		return mLoginStateCallback;
	}

	public void setLoginStateCallback(IYWLoginStateCallback callback) {
		mLoginStateCallback = callback;
	}

	public IYWConversationService getConversationService() {
		return mConversationService;
	}

	/**
	 * Returns the same object as getConversationService.
	 */
	public IYWConversationService getConversationManager() {
		return mConversationService;
	}

	public YWContactManager getContactManager() {
		return mContactManager;
	}

	/** 漫游消息设置；未登录时为null */
	public YWCloudManager getCloudManager() {
		// Created on the first call after an Account exists, and cached until login() switches
		// users.
		if (mCloudManager == null && mWxAccount != null) {
			mCloudManager = new YWCloudManager(mWxAccount);
		}
		return mCloudManager;
	}

	/** 未登录时为null */
	public IYWTribeService getTribeService() {
		// Same lazy pattern as getCloudManager: built against the current Account and dropped on a
		// user switch.
		if (mTribeService == null && mWxAccount != null) {
			mTribeService = new YWTribeManagerImpl(mWxAccount);
		}
		return mTribeService;
	}

	public IContactManager getWXContactManager() {
		// Delegates to the Account, giving null before the first login; the three getters below
		// follow the same rule.
		return mWxAccount == null ? null : mWxAccount.getContactManager();
	}

	public IXTribeManager getWXTribeManager() {
		return mWxAccount == null ? null : mWxAccount.getIXTribeManager();
	}

	public IXAmpSdkBridge getAmpSdkBridge() {
		return mWxAccount == null ? null : mWxAccount.getAmpSdkBridge();
	}

	public ISelfHelpMenuManager getSelfHelpMenuManager() {
		return mWxAccount == null ? null : mWxAccount.getSelfHelpMenuManger();
	}
}
