/*
 * Builds the cache keys and broadcast action names from an app key and a group name, converts
 * fetched configs to the form readers get, and checks xcmd entries.
 */
package com.taobao.wswitch.util;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.constant.ConfigConstant;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.model.XcmdGroupEntity;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.SDKConfig;

/**
 * 配置实体转换与键名拼装
 */
public class EntityHelper {
	private static final String TAG = "EntityHelper";

	/** appKey 与组名拼成的缓存键，如 "k1_home" */
	public static String getConfigNameKey(String appKey, String groupName) {
		if (StringUtils.isEmpty(groupName)) {
			return null;
		}
		// A null appKey is joined as the text null, e.g. null_home.
		return appKey + "_" + groupName;
	}

	/** appKey、组名与版本拼成的键，组名为空时为 null */
	public static String getConfigKey(String appKey, String groupName, String version) {
		if (StringUtils.isEmpty(groupName)) {
			return null;
		}
		// Example: k1, home and 3 give k1_home_3.
		return appKey + "_" + groupName + "_" + version;
	}

	public static ValidConfig string2ValidConfig(String content) {
		try {
			return JSON.parseObject(content, ValidConfig.class);
		} catch (Exception e) {
			LogUtil.Loge(TAG, "string2ValidConfig error,content:" + content, e);
			return null;
		}
	}

	public static Config vcfg2cfg(ValidConfig vcfg) {
		if (vcfg == null) {
			return null;
		}
		Config config = new Config();
		config.setName(vcfg.getConfigName());
		config.setVersion(String.valueOf(vcfg.getVersion()));
		// The Config shares the ValidConfig's content map, and a version such as the long 3
		// becomes the text 3.
		config.setData(vcfg.getContent());
		return config;
	}

	/** 某一分组的变更广播 action */
	public static String getIActionNameByGroupName(String appKey, String groupName) {
		// Example: app key k1 and group home give com.taobao.wswitch.config.k1.home.
		return ConfigConstant.ACTION_PREFIX + appKey + "." + groupName;
	}

	/** 未单独登记 action 的分组共用的广播 action */
	public static String getIActionNameByAppKey(String appKey) {
		return ConfigConstant.ACTION_PREFIX + appKey;
	}

	public static boolean isXcmdGroupEntityLegal(XcmdGroupEntity entity) {
		return entity != null && !StringUtils.isBlank(entity.g);
	}

	/** s 为 "1" 或 "true" 时强制更新 */
	public static boolean isForceUpdateNeeded(String s) {
		// A null s gives false, and true counts in any letter case.
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public static String getEnvModeStr() {
		EnvModeEnum mode = SDKConfig.getInstance().getGlobalEnvMode();
		// ONLINE is the fallback when the SDK reports no mode.
		return mode == null ? EnvModeEnum.ONLINE.name() : mode.name();
	}
}
