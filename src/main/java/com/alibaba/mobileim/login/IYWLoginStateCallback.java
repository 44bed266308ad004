/*
 * Hook that the UI calls when it finds the user is not logged in; the implementer reports through
 * the given callback once login has finished.
 */
package com.alibaba.mobileim.login;

import android.content.Context;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 开发者提供的登录检查：界面发现未登录时调用，登录完成后回调callback。
 */
public interface IYWLoginStateCallback {
	void checkLoginState(Context context, IWxCallback callback);
}
