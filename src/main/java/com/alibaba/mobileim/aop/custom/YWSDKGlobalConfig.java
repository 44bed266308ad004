/*
 * Holds the base values of the SDK-wide switches: each method returns a fixed default, and a bound
 * subclass overrides only the ones it changes. The two overloads that take a user context or a
 * long user id return their no-argument counterpart. Overriding the no-argument version therefore
 * also changes the per-account answer unless the overload is overridden too.
 */
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.utility.UserContext;

/**
 * SDK全局开关的定制类，通过PointCutEnum.YWSDK_GLOBAL_CONFIG_POINTCUT绑定子类覆盖默认值。
 */
public class YWSDKGlobalConfig extends BaseAdvice {

	public YWSDKGlobalConfig(Pointcut pointcut) {
		super(pointcut);
	}

	public boolean enableAutoLogin() {
		return true;
	}

	public boolean enableAutoRecognizeAudio2Text() {
		return false;
	}

	public boolean enableBlackList() {
		return false;
	}

	public boolean enableCompressContactHead() {
		return true;
	}

	public boolean enableCustomExpression() {
		return true;
	}

	public boolean enableExpressionMall() {
		return false;
	}

	public boolean enableGifView() {
		return true;
	}

	public boolean enableMergeMsgHead() {
		return true;
	}

	public boolean enableMsgReadStatus() {
		return true;
	}

	public boolean enableRecognizeAudio2Text() {
		return false;
	}

	/** 按帐号开关语音转文字，默认同enableRecognizeAudio2Text() */
	public boolean enableRecognizeAudio2Text(UserContext userContext) {
		return enableRecognizeAudio2Text();
	}

	public boolean enableSearchGif() {
		return false;
	}

	public boolean enableShopCloudMessage() {
		return false;
	}

	/**
	 * YWIMKit.setShortcutBadger returns at once when this is false.
	 */
	public boolean enableShortcutBadger() {
		return true;
	}

	public boolean enableShowOnlineStatusByGrayHead() {
		return false;
	}

	public boolean enableTheTribeAtRelatedCharacteristic() {
		return true;
	}

	/** 群系统消息会话(sysTribe)：群邀请等总是存入该会话，默认在会话列表中列出 */
	public boolean enableTribeSystemConversation() {
		return true;
	}

	public boolean enableWithdrawMessage() {
		return true;
	}

	/** 按帐号(longUserId)开关消息撤回，默认同enableWithdrawMessage() */
	public boolean enableWithdrawMessage(String longUserId) {
		return enableWithdrawMessage();
	}

	/** 为空时使用SDK默认的缓存目录 */
	public String getIMCacheDirectory() {
		return null;
	}

	/** 已取到的联系人资料再次更新的间隔，单位秒 */
	public long getReadyProfileReUpdateTimeGap() {
		// 24 * 60 * 60 = 86400 seconds, which is one day.
		return 24 * 60 * 60;
	}

	/** 为空时不改变状态栏颜色 */
	public String getSystemBarColor() {
		return null;
	}
}
