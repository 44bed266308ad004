/*
 * Passes the account's roaming-message switch on to the cloud message manager of the wrapped
 * Account. It keeps no state beyond that account.
 */
package com.alibaba.mobileim.cloud;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.presenter.account.Account;

/**
 * 帐号的漫游消息（云端同步）设置
 */
public class YWCloudManager {

	private final Account mAccount;

	public YWCloudManager(Account account) {
		mAccount = account;
	}

	/** 打开或关闭漫游消息同步，结果交给 callback（可为 null） */
	public void setCloudState(boolean open, IWxCallback callback) {
		mAccount.getCloudMessageManager().setCloudState(open, callback);
	}
}
