/*
 * Builds a head loader for the logged-in user by looking up that user's kit and passing its
 * account context to the parent parser. When the kit found is not a YWIMKit, the parent gets null.
 */
package com.alibaba.mobileim.kit.contact;

import android.app.Activity;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.kit.common.IWwAsyncBaseAdapter;
import com.alibaba.mobileim.utility.UserContext;

/**
 * 交给开发者自定义消息View使用的头像加载器：按当前登录帐号加载联系人头像，加载完成后刷新adapter
 */
public class YWContactHeadLoadHelper extends ContactHeadParser {

	public YWContactHeadLoadHelper(Activity context, IWwAsyncBaseAdapter adapter) {
		super(context, adapter, currentUserContext());
	}

	private static UserContext currentUserContext() {
		Object kit = YWAPI.getIMKitInstance(YWAPI.getCurrentUser());
		return kit instanceof YWIMKit ? ((YWIMKit) kit).getUserContext() : null;
	}
}
