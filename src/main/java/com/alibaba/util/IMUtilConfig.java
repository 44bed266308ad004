package com.alibaba.util;

/**
 * Process-wide switches read straight from the fields; one change affects every reader.
 */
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

}
