/*
 * Tribe UI-layer factory. Each create method returns a new implementation object, and the
 * system-message info is bound to the UserContext passed in. createTribeKit returns an anonymous
 * kit whose only entry builds an explicit Intent for AtMsgListActivity.
 */
package com.alibaba.mobileim.xplugin.tribe;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.ui.atmessage.AtMsgListActivity;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingDetailPresenter;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingReplyBar;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeKit;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribePluginKitFactory;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeSystemMsgInfo;

/**
 * 群插件的界面层工厂，TribePluginKitFactoryMgr 按 PluginNameEnum.TribePluginKitFactory 的类名创建
 */
public class XTribePluginKitFactoryImpl implements IXTribePluginKitFactory {

	@Override
	public IXTribeChattingDetailPresenter createTribeChattingDetailPresenter() {
		return new XTribeChattingDetailPresenterImpl();
	}

	@Override
	public IXTribeChattingReplyBar createTribeChattingReplyBar() {
		return new XTribeChattingReplyBarImpl();
	}

	@Override
	public IXTribeSystemMsgInfo createTribeSystemMsgInfo(UserContext userContext) {
		// The user context goes straight into the new XTribeSystemMsgInfoImpl; nothing here checks
		// it for null.
		return new XTribeSystemMsgInfoImpl(userContext);
	}

	@Override
	public IXTribeKit createTribeKit() {
		// A fresh anonymous kit on each call. It keeps no fields, so any instance behaves the
		// same.
		return new IXTribeKit() {
			@Override
			public Intent getAtMsgListActivityIntent(Context context) {
				// 调用方再放入 bundle（群id等）和 user_context
				return new Intent(context, AtMsgListActivity.class);
			}
		};
	}
}
