package com.taobao.wswitch.constant;

/**
 * 配置中心常量
 */
public class ConfigConstant {
	/** 本地配置缓存有效期（毫秒），配置未指定 syncPeriod 时使用 */
	public static final long LOCAL_CONFIG_CACHE_TIME = 30 * 60 * 1000L;
	/** 配置 token 的网关接口 */
	public static final String API_CONFIG_TOKEN = "mtop.wswitch.config.token";
	/** 配置内容的网关接口 */
	public static final String API_CONFIG_DETAIL = "mtop.wswitch.config.detail";
	public static final String API_VERSION = "1.0";
	/** 默认广播 action 前缀 */
	public static final String ACTION_PREFIX = "com.taobao.wswitch.config.";
}
