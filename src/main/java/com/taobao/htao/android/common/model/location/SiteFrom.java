package com.taobao.htao.android.common.model.location;

/**
 * Declaration order fixes ordinal() and compareTo, with OTHER as 0, US as 10 and ASAN as 11.
 * Reordering the constants changes them.
 */
public enum SiteFrom {
	OTHER, // 其他
	BR, // 巴西
	CN, // 中国
	DE, // 德国
	UK, // 英国
	FR, // 法国
	HK, // 香港
	IT, // 意大利
	RU, // 俄罗斯
	TW, // 台湾
	US, // 美国
	ASAN,
	SOUTHEAST; // 东南亚（马来西亚、新加坡）
}
