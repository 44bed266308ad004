/*
 * Wraps either a cached lib Contact or, when none is cached, a YWAppContactImpl built from the
 * builder. All four getters forward to that wrapped object.
 */
package com.alibaba.mobileim.contact;

import com.alibaba.mobileim.lib.model.contact.Contact;

/**
 * 联系人缓存中一个联系人的只读视图。
 */
public class YWRichContentContact implements IYWContact {

	private final IYWContact mContact;

	public YWRichContentContact(Contact contact) {
		// The field is typed IYWContact, so Contact must implement that interface for this
		// assignment to compile; the wrapper exposes no setters.
		mContact = contact;
	}

	/** 缓存中没有该联系人时，只有userId和appKey */
	public YWRichContentContact(YWAppContactImpl.YWAppContactImplBuilder builder) {
		mContact = new YWAppContactImpl(builder);
	}

	@Override
	public String getUserId() {
		return mContact.getUserId();
	}

	@Override
	public String getAppKey() {
		return mContact.getAppKey();
	}

	@Override
	public String getShowName() {
		return mContact.getShowName();
	}

	@Override
	public String getAvatarPath() {
		return mContact.getAvatarPath();
	}
}
