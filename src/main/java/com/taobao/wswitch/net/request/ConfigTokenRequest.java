/*
 * Asks the config center for a token with a blocking mtop call. On success it stamps the token
 * with the local time, stores it in ConfigContainer with the group names, and at once fetches
 * those groups' content with it. Both steps run on the calling thread.
 */
package com.taobao.wswitch.net.request;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.constant.ConfigConstant;
import com.taobao.wswitch.model.ConfigToken;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * 向配置中心申请 token，成功后保存 token 并拉取这些分组的配置
 */
public class ConfigTokenRequest {
	private static final String TAG = "ConfigTokenRequest";
	/** 网络失败时最多重试的次数 */
	private static final int MAX_RETRY_TIMES = 1;

	public static void synConfigTokenRequest(String[] gNames, int retryTimes, String appVersion) {
		ConfigContainer container = ConfigContainer.getInstance();
		MtopRequest request = new MtopRequest();
		request.setApiName(ConfigConstant.API_CONFIG_TOKEN);
		request.setVersion(ConfigConstant.API_VERSION);
		Map<String, String> params = new HashMap<String, String>();
		params.put("appKey", container.getmAppKey());
		params.put("appVersion", appVersion);
		request.setData(JSON.toJSONString(params));

		MtopResponse response = Mtop.instance(container.mGlobalContext).build(request, null).syncRequest();
		if (response == null || !response.isApiSuccess() || response.getDataJsonObject() == null) {
			LogUtil.Loge(TAG, "config token request fail,response:" + response);
			// Only a network error retries, and at most once: a first call with 0 recurses with 1,
			// which cannot recurse again.
			if (response != null && response.isNetworkError() && retryTimes < MAX_RETRY_TIMES) {
				synConfigTokenRequest(gNames, retryTimes + 1, appVersion);
			}
			return;
		}
		ConfigToken token = JSON.parseObject(response.getDataJsonObject().toString(), ConfigToken.class);
		// A response without a usable token stops here without a retry, and setmCfgToken is not
		// called.
		if (token == null || StringUtils.isEmpty(token.getToken())) {
			LogUtil.Loge(TAG, "config token is blank,response:" + response);
			return;
		}
		token.setLastUpdateTime(System.currentTimeMillis());
		container.setmCfgToken(token, gNames);
		// The detail request starts its own retry count at 0.
		new ConfigDetaiInitRequest(gNames, token.getToken(), 0, appVersion).syncByDefault();
	}
}
