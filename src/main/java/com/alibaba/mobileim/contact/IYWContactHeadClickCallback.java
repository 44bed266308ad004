/*
 * Both methods identify the contact by userId and appKey and return an Intent; only the fallback
 * method also gets a Context.
 */
package com.alibaba.mobileim.contact;

import android.content.Context;
import android.content.Intent;

/**
 * 点击联系人头像的回调：先取资料页Intent，为null时由onDisposeProfileHeadClick处理。
 */
public interface IYWContactHeadClickCallback {
	Intent onShowProfileActivity(String userId, String appKey);

	Intent onDisposeProfileHeadClick(Context context, String userId, String appKey);
}
