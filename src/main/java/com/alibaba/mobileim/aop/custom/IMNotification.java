/*
 * Every hook not overridden returns the values below. For example, a subclass that overrides only
 * needQuiet still gets sound and vibration.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.notification.CustomerNotificationAdvice;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;

/**
 * 新消息通知定制的基类。默认实现保持SDK自带的通知：不静音、有声音和振动，文本、Intent、图标、
 * 提示音和标题都返回空值，由SDK使用默认值。
 */
public abstract class IMNotification extends BaseAdvice implements CustomerNotificationAdvice {

	public IMNotification(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public boolean needQuiet(YWConversation conversation, YWMessage message) {
		return false;
	}

	@Override
	public boolean needSound(YWConversation conversation, YWMessage message) {
		// True for every conversation and message, so sound stays on unless it is overridden.
		return true;
	}

	@Override
	public boolean needVibrator(YWConversation conversation, YWMessage message) {
		return true;
	}

	/**
	 * Two overloads exist; this one also receives the smiley cache and returns a CharSequence, and
	 * both return null by default.
	 */
	@Override
	public CharSequence getNotificationTips(YWConversation conversation, YWMessage message, int totalUnReadCount, IMSmilyCache smilyCache) {
		return null;
	}

	@Override
	public String getNotificationTips(YWConversation conversation, YWMessage message, int totalUnReadCount) {
		return null;
	}

	@Override
	public String getTicker(YWConversation conversation, YWMessage message, int totalUnReadCount) {
		return null;
	}

	@Override
	public Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int totalUnReadCount) {
		return null;
	}

	/**
	 * This overload also receives an intent; the default ignores it and returns null instead of
	 * passing the intent through.
	 */
	@Override
	public Intent getCustomNotificationIntent(Intent intent, YWConversation conversation, YWMessage message, int totalUnReadCount) {
		return null;
	}

	@Override
	public int getNotificationSoundResId() {
		// 0 means no custom sound resource.
		return 0;
	}

	@Override
	public int getNotificationIconResID() {
		// 0 means no custom icon resource.
		return 0;
	}

	@Override
	public String getAppName() {
		return null;
	}
}
