/*
 * Adds account-service accessors and a few UI helpers on top of the YWUIAPI base. Each service
 * getter forwards to getIMCore() on every call, so it reflects whatever core the base holds at
 * that moment. The contact head callback is read from the contact service. The listener and
 * extended profile callback need that service to be a YWContactManager. The AMP tribe intent
 * targets WxChattingActvity directly, with three extras.
 */
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactManager;
import com.alibaba.mobileim.contact.callback.IYWProfileCallbackEx;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.fundamental.widget.ShortcutBadgerWrapper;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.ui.WxChattingActvity;
import com.alibaba.mobileim.utility.UserContext;

/**
 * IM界面套件：在YWUIAPI的界面入口之上，给出帐号的登录、会话、联系人和群服务。
 * 由YWAPI.getIMKitInstance反射创建。
 */
public class YWIMKit extends YWUIAPI {

	private static final String TAG = "YWIMKit";

	protected YWIMKit(YWAccountType type) {
		super(type);
	}

	protected YWIMKit(String userId, String appKey) {
		super(userId, appKey);
	}

	public IYWLoginService getLoginService() {
		return getIMCore().getLoginService();
	}

	public IYWConversationService getConversationService() {
		return getIMCore().getConversationService();
	}

	public IYWContactService getContactService() {
		return getIMCore().getContactService();
	}

	public IYWTribeService getTribeService() {
		return getIMCore().getTribeService();
	}

	public UserContext getUserContext() {
		return getIMCore().getUserContext();
	}

	/** 当前打开的会话，它的新消息不发通知；关闭会话时置空 */
	@Override
	public void setTopConversationId(String conversationId) {
		super.setTopConversationId(conversationId);
	}

	/**
	 * 桌面图标的未读数角标。count小于0时显示当前未读总数；全局配置关闭角标时不做任何事。
	 */
	public void setShortcutBadger(int count) {
		if (!YWAPI.getYWSDKGlobalConfig().enableShortcutBadger()) {
			return;
		}
		// A negative count is replaced by the base's getUnreadCount(): for example, -1 with 7
		// unread shows 7, while 0 is passed through unchanged.
		if (count < 0) {
			count = getUnreadCount();
		}
		// Runtime failures from the badge call are logged and swallowed, so they never reach the
		// caller.
		try {
			ShortcutBadgerWrapper.applyCount(YWChannel.getApplication(), count);
		} catch (RuntimeException e) {
			WxLog.w(TAG, "setShortcutBadger failed: " + e.getMessage());
		}
	}

	/** 开发者设置的联系人头像点击回调 */
	public IYWContactHeadClickCallback getContactHeadClickCallback() {
		return getContactService().getContactHeadClickCallback();
	}

	/** 开发者设置的联系人头像点击监听 */
	public IYWContactHeadClickListener getContactHeadClickListener() {
		IYWContactService service = getContactService();
		// Any other IYWContactService implementation yields null instead of a listener;
		// getProfileCallbackEx uses the same check.
		return service instanceof YWContactManager ? ((YWContactManager) service).getContactHeadClickListener() : null;
	}

	/** 开发者设置的联系人资料回调（扩展） */
	public IYWProfileCallbackEx getProfileCallbackEx() {
		IYWContactService service = getContactService();
		return service instanceof YWContactManager ? ((YWContactManager) service).getContactProfileCallbackEx() : null;
	}

	/** 群聊天界面；没有自定义的群聊天界面时即SDK的群聊天界面 */
	public Intent getTribeCustomChatActivityIntent(long tribeId) {
		return getTribeChattingActivityIntent(tribeId);
	}

	/** 淘宝群（AMP群）的聊天界面：会话为itemId，account为当前帐号 */
	public Intent getAMPTribeCustomChatActivityIntent(String account, String itemId) {
		// Extras: itemId is stored as conversationId, account as extraUserId, and the AMPTribe
		// type value as conversationType.
		Intent intent = new Intent(YWChannel.getApplication(), WxChattingActvity.class);
		intent.putExtra("conversationId", itemId);
		intent.putExtra("extraUserId", account);
		intent.putExtra("conversationType", YWConversationType.AMPTribe.getValue());
		return intent;
	}
}
