/*
 * Notified when one contact's nickname or avatar changes; the no-argument overload does nothing by
 * default.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

/**
 * 联系人资料（昵称、头像）更新的通知
 */
public interface IContactProfileUpdateListener {

	void onProfileUpdate(String userId, String appKey);

	/** 全部联系人资料更新 */
	default void onProfileUpdate() {
	}
}
