/*
 * Lookups identify a contact by userId plus appKey. Besides returning display data and a profile
 * Intent, implementations also accept a lib Contact model through updateContactInfo.
 */
package com.alibaba.mobileim.contact;

import android.content.Intent;

import com.alibaba.mobileim.lib.model.contact.Contact;

/**
 * 跨appKey联系人的资料回调。返回null时使用SDK默认。
 */
public interface IYWCrossContactProfileCallback {
	IYWContact onFetchContactInfo(String userId, String appKey);

	Intent onShowProfileActivity(String userId, String appKey);

	void updateContactInfo(Contact contact);
}
