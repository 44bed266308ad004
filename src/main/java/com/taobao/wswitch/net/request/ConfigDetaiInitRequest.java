/*
 * Fetches the config content of a set of groups with a token over a blocking mtop call, then hands
 * the result to ConfigContainer. The parsed configs are keyed by app key and group name. All of
 * them are written to disk, but only the map that getUpdatedConfigs returns is set into the
 * container. A network failure retries once, by building a new request with a higher retry count
 * on the same thread; other failures only log.
 */
package com.taobao.wswitch.net.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.constant.ConfigConstant;
import com.taobao.wswitch.model.ValidConfig;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * 用 token 拉取分组配置内容：变更的配置写盘、放入内存并发广播
 */
public class ConfigDetaiInitRequest {
	private static final String TAG = "ConfigDetaiInitRequest";
	/** 网络失败时最多重试的次数 */
	private static final int MAX_RETRY_TIMES = 1;

	private final String[] gNames;
	private final String token;
	private final int retryTimes;
	private final String appVersion;

	/**
	 * retryTimes counts the retries already made; callers start it at 0.
	 */
	public ConfigDetaiInitRequest(String[] gNames, String token, int retryTimes, String appVersion) {
		this.gNames = gNames;
		this.token = token;
		this.retryTimes = retryTimes;
		this.appVersion = appVersion;
	}

	public void syncByDefault() {
		ConfigContainer container = ConfigContainer.getInstance();
		MtopRequest request = new MtopRequest();
		request.setApiName(ConfigConstant.API_CONFIG_DETAIL);
		request.setVersion(ConfigConstant.API_VERSION);
		Map<String, String> params = new HashMap<String, String>();
		params.put("appKey", container.getmAppKey());
		params.put("appVersion", appVersion);
		params.put("token", token);
		// groupNames is itself a JSON array string nested inside the JSON data, e.g.
		// ["home","cart"].
		params.put("groupNames", JSON.toJSONString(gNames));
		request.setData(JSON.toJSONString(params));

		MtopResponse response = Mtop.instance(container.mGlobalContext).build(request, null).syncRequest();
		if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null) {
			LogUtil.Loge(TAG, "config detail request fail,response:" + response);
			// With MAX_RETRY_TIMES at 1, a failing attempt with 0 retries once with 1. That second
			// attempt cannot retry, since 1 < 1 is false, so at most two calls go out. API
			// failures and empty data without a network error never retry.
			if (response != null && response.isNetworkError() && retryTimes < MAX_RETRY_TIMES) {
				new ConfigDetaiInitRequest(gNames, token, retryTimes + 1, appVersion).syncByDefault();
			}
			return;
		}
		JSONObject data = JSON.parseObject(response.getDataJsonObject().toString());
		JSONArray configs = data.getJSONArray("configs");
		if (configs == null || configs.isEmpty()) {
			LogUtil.Logw(TAG, "config detail is empty,groupNames:" + JSON.toJSONString(gNames));
			return;
		}
		// Every config of one response shares this receipt time.
		long now = System.currentTimeMillis();
		Map<String, ValidConfig> received = new ConcurrentHashMap<String, ValidConfig>();
		for (int i = 0; i < configs.size(); i++) {
			ValidConfig config = configs.getObject(i, ValidConfig.class);
			// A config without a name is skipped: getConfigNameKey would return null for it, and
			// ConcurrentHashMap rejects null keys.
			if (config != null && !StringUtils.isEmpty(config.getConfigName())) {
				config.setLastUpdateTime(now);
				received.put(EntityHelper.getConfigNameKey(container.getmAppKey(), config.getConfigName()), config);
			}
		}
		// getUpdatedConfigs sees the received map before anything is saved to disk or set in
		// memory.
		Map<String, ValidConfig> updated = container.getUpdatedConfigs(received);
		container.saveConfigs2disk(received);
		container.setConfigs(updated);
	}
}
