/*
 * A read-only contract for a contact's identity and display data, made only of getters.
 */
package com.alibaba.mobileim.contact;

/**
 * 联系人：用户名、所属appKey、显示名和头像地址。
 */
public interface IYWContact {
	String getUserId();

	String getAppKey();

	String getShowName();

	String getAvatarPath();
}
