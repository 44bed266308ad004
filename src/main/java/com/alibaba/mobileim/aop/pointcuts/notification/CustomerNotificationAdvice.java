/*
 * Declares hooks asked per conversation and message: three booleans for quiet, sound and
 * vibration, then text for the tips and ticker, then the Intent opened on click. The last three
 * getters take no message and supply resources and the app name.
 */
package com.alibaba.mobileim.aop.pointcuts.notification;

import android.content.Intent;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;

/**
 * 新消息通知栏的定制：是否静音、声音、振动，提示文本和点击跳转的Intent
 */
public interface CustomerNotificationAdvice {
	boolean needQuiet(YWConversation conversation, YWMessage message);

	boolean needSound(YWConversation conversation, YWMessage message);

	boolean needVibrator(YWConversation conversation, YWMessage message);

	/**
	 * This overload also receives an IMSmilyCache and returns a CharSequence rather than a String.
	 */
	CharSequence getNotificationTips(YWConversation conversation, YWMessage message, int totalUnReadCount, IMSmilyCache smilyCache);

	String getNotificationTips(YWConversation conversation, YWMessage message, int totalUnReadCount);

	String getTicker(YWConversation conversation, YWMessage message, int totalUnReadCount);

	Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int totalUnReadCount);

	/**
	 * This overload also receives an existing Intent ahead of the conversation, message and unread
	 * total.
	 */
	Intent getCustomNotificationIntent(Intent intent, YWConversation conversation, YWMessage message, int totalUnReadCount);

	/** 通知的提示音资源，0表示用默认 */
	int getNotificationSoundResId();

	/** 通知栏图标资源，0表示用默认 */
	int getNotificationIconResID();

	/** 通知标题(App名)，空表示用默认 */
	String getAppName();
}
