/*
 * Gives SDK screens one entry point to the current account: each accessor resolves the top
 * interface kit (YWUIAPI) and reads from it or from its YWIMCore. The kit is chosen by
 * switchAccount, by changeTopAccountType, or lazily on first use. Accessors keep none of the
 * services they return, so a switch takes effect on the next call.
 */
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.login.IYWLoginStateCallback;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;

/**
 * SDK内部界面使用的当前帐号：界面所在的IMKit（默认openim帐号），可按帐号类型或长用户名切换。
 */
public class WXAPI {

	private static final WXAPI sInstance = new WXAPI();

	/**
	 * Null until the first lookup, and shared by all callers through the single instance.
	 */
	private YWUIAPI mTopKit;

	public static WXAPI getInstance() {
		return sInstance;
	}

	/** 切到该长用户名已登录的IMKit；没有时不变 */
	public static void switchAccount(String longUserId) {
		// A user with no kit, or a kit that is not a YWUIAPI, leaves the current choice unchanged.
		Object kit = YWAPI.getIMKitInstance(longUserId);
		if (kit instanceof YWUIAPI) {
			sInstance.mTopKit = (YWUIAPI) kit;
		}
	}

	/** 已登录帐号（YWAPI.mCurrentUser）的IMKit优先；没有时取该帐号类型的IMKit */
	public void changeTopAccountType(YWAccountType type) {
		Object current = YWAPI.getIMKitInstance(YWAPI.mCurrentUser);
		// Can end up null when neither the current user nor the given type has a kit.
		mTopKit = current instanceof YWUIAPI ? (YWUIAPI) current : YWAPI.<YWUIAPI>getIMKitInstance(type);
	}

	private YWUIAPI getTopKit() {
		// Falls back lazily to the open account type. Every accessor below dereferences the
		// result, so a kit must exist for the current user or for that type.
		if (mTopKit == null) {
			changeTopAccountType(YWAccountType.open);
		}
		return mTopKit;
	}

	private YWIMCore getIMCore() {
		return getTopKit().getIMCore();
	}

	public boolean isWXAccount() {
		// True exactly when the core reports a prefix.
		return getTopKit().getIMCore().getPrefix() != null;
	}

	public String getLoginUserId() {
		return getIMCore().getLoginUserId();
	}

	public String getLongLoginUserId() {
		return getIMCore().getLongLoginUserId();
	}

	public long getServerTime() {
		return getIMCore().getServerTime();
	}

	public IYWContactService getContactService() {
		return getIMCore().getContactService();
	}

	public IYWContactHeadClickCallback getContactHeadClickCallback() {
		return getContactService().getContactHeadClickCallback();
	}

	public IYWContactProfileCallback getContactProfileCallback() {
		return getContactService().getContactProfileCallback();
	}

	public IYWCrossContactProfileCallback getCrossContactProfileCallback() {
		return getContactService().getCrossContactProfileCallback();
	}

	public IContactManager getContactManager() {
		return getIMCore().getWXContactManager();
	}

	public IYWContact getWXIMContact(String userId) {
		// Goes through the same contact service that getContactService returns.
		return getIMCore().getContactService().getWXIMContact(userId);
	}

	public IYWTribeService getTribeService() {
		return getIMCore().getTribeService();
	}

	public IXTribeManager getWXTribeManger() {
		return getIMCore().getWXTribeManager();
	}

	public IYWConversationService getConversationManager() {
		return getIMCore().getConversationManager();
	}

	public IYWLoginStateCallback getLoginStateListener() {
		return getTopKit().getLoginStateListner();
	}

	public void addConnectionListener(IYWConnectionListener listener) {
		getIMCore().addConnectionListener(listener);
	}

	public void removeConnectionListener(IYWConnectionListener listener) {
		getIMCore().removeConnectionListener(listener);
	}

	public int getResId() {
		return getTopKit().getResId();
	}

	public String getAppName() {
		return getTopKit().getAppName();
	}

	/** 该类型帐号的界面套件给通知用的图标 */
	public int getResId(YWAccountType type) {
		// A null type, or a type with no kit, falls back to the top kit's value;
		// getAppName(YWAccountType) follows the same rule.
		YWUIAPI kit = type == null ? null : (YWUIAPI) YWAPI.getIMKitInstance(type);
		return kit == null ? getResId() : kit.getResId();
	}

	/** 该类型帐号的界面套件给通知用的应用名 */
	public String getAppName(YWAccountType type) {
		YWUIAPI kit = type == null ? null : (YWUIAPI) YWAPI.getIMKitInstance(type);
		return kit == null ? getAppName() : kit.getAppName();
	}

	public Intent getNotificationIntent() {
		return getTopKit().getNotificationIntent();
	}
}
