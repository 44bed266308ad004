package com.alibaba.mobileim.lib.presenter.account;

import android.content.Context;

/**
 * 账号的本地配置：按账号区分的项，以及所有账号共用的项
 */
public interface IIMConfig {

	/** 所有账号共用的整数配置，没有时为 0 */
	int getCommonIntPrefs(Context context, String key);

	/** 本账号的长整数配置 */
	void setLongPrefs(Context context, String key, long value);
}
