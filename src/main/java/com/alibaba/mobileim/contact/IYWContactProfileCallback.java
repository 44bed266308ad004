/*
 * Both lookups identify a contact by userId alone, unlike IYWCrossContactProfileCallback, which
 * also takes an appKey.
 */
package com.alibaba.mobileim.contact;

import android.content.Intent;

/**
 * 开发者提供的联系人资料：显示名/头像，以及点击头像打开的资料页。返回null时使用SDK默认。
 */
public interface IYWContactProfileCallback {
	IYWContact onFetchContactInfo(String userId);

	Intent onShowProfileActivity(String userId);
}
