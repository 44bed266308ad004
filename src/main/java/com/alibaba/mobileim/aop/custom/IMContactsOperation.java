/*
 * Abstract contacts advice whose three hooks opt out by default.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.contact.IYWContact;

/**
 * 联系人界面操作定制的基类。默认不同步在线状态，点击和长按联系人走SDK默认处理。
 */
public abstract class IMContactsOperation extends BaseAdvice {

	public IMContactsOperation(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 * 是否同步联系人的在线状态
	 */
	public boolean enableSyncContactOnlineStatus() {
		// A subclass returns true to turn the sync on.
		return false;
	}

	/**
	 * 点击联系人，返回true表示已处理，SDK不再做默认处理
	 */
	public boolean onListItemClick(Fragment fragment, IYWContact contact) {
		return false;
	}

	/**
	 * 长按联系人，返回true表示已处理，SDK不再做默认处理
	 */
	public boolean onListItemLongClick(Fragment fragment, IYWContact contact) {
		return false;
	}
}
