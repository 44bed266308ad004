/*
 * Maps two switch keys to Orange config values, each defaulting to the string "false" when unset;
 * any other key returns null.
 */
package com.taobao.wopc.protocol;

import com.taobao.orange.OrangeConfig;
import com.taobao.wopccore.service.ISwitchService;

public class TBSwitchProtocol implements ISwitchService {
	@Override
	public String getSwitch(String key) {
		if ("weex_validate_strict".equals(key)) {
			return OrangeConfig.getInstance().getConfig("js_bridge_auth_config", "wx_module_auth", "false");
		}
		else if ("closeAuth".equals(key)) {
			return OrangeConfig.getInstance().getConfig("group_wopc_important", "closeAuth", "false");
		}
		return null;
	}
}
