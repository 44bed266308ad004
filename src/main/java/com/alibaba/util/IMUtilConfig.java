/*
 * Global switches held in mutable static fields, with defaults that apply until other code assigns
 * new values. isSpecialApp only reports one of them.
 */
package com.alibaba.util;

public class IMUtilConfig {

	/**
	 * 是否自动拉取消息后的会话列表
	 */
	public static boolean sEnableAutoSyncLatestConversation = true;

	/**
	 * 是否主动向通道发起IM登录请求
	 */
	public static boolean sEnableXPushActiveIM = false;
	/**
	 * Tpatch本地生效
	 */
	public static boolean sEnableHotPatch = true;
	/**
	 * 获取自己profile
	 */
	public static boolean sEnableGetMyselfProfile = true;

	/**
	 * 发送单聊消息时要求对方回真实已读
	 */
	public static boolean sEnableSendMsgRealReadFlag = false;

	/**
	 * 宿主不带 IM 界面资源（只用通道和消息能力）时置为 true
	 */
	public static boolean sIsSpecialApp = false;

	/**
	 * Reads the field at call time, so a later assignment is seen, and returns false if it was
	 * never set.
	 */
	public static boolean isSpecialApp() {
		return sIsSpecialApp;
	}

}
