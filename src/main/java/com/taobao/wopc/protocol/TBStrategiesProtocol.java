/*
 * Reads URL rules, default licenses and a component allow list for the core strategy service from
 * Orange config groups. Three shapes are used. For the H5 and Weex URL rules, each non-empty value
 * in the group becomes one rule and keys are ignored. For custom rules and the component list, a
 * single key holds a comma-separated string that is split. The license getters return the group
 * map as is. The four list getters build a new list each call and return it empty rather than null
 * when the group is missing.
 */
package com.taobao.wopc.protocol;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.wopccore.service.IStrategiestService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TBStrategiesProtocol implements IStrategiestService {

	@Override
	public List<String> getH5UrlRules() {
		List<String> rules = new ArrayList<>();
		Map<String, String> orangesConfig = OrangeConfig.getInstance().getConfigs("wopc_jae_rules");
		if (orangesConfig != null) {
			// Rule order follows the map's key iteration order; nothing here sorts it.
			Set<String> keys = orangesConfig.keySet();
			for (String key : keys) {
				String value = orangesConfig.get(key);
				if (!TextUtils.isEmpty(value)) {
					rules.add(value);
				}
			}
		}
		return rules;
	}

	@Override
	public List<String> getWeexUrlRules() {
		List<String> rules = new ArrayList<>();
		Map<String, String> orangesConfig = OrangeConfig.getInstance().getConfigs("wopc_mapp_rule");
		if (orangesConfig != null) {
			Set<String> keys = orangesConfig.keySet();
			for (String key : keys) {
				String value = orangesConfig.get(key);
				if (!TextUtils.isEmpty(value)) {
					rules.add(value);
				}
			}
		}
		return rules;
	}

	@Override
	public List<String> getCustomizedUrlRules() {
		List<String> rules = new ArrayList<>();
		Map<String, String> customizedRules = OrangeConfig.getInstance().getConfigs("wopc_mapp_custom_rule");
		if (customizedRules != null) {
			String ruleList = customizedRules.get("ruleList");
			if (!TextUtils.isEmpty(ruleList)) {
				// Splitting "a,,b," yields a, empty and b; empty parts are skipped, giving [a, b].
				// Parts are not trimmed, so " b" keeps its space.
				String[] rs = ruleList.split(",");
				for (String rule : rs) {
					if (!TextUtils.isEmpty(rule)) {
						rules.add(rule);
					}
				}
			}
		}
		return rules;
	}

	@Override
	public Map<String, String> getH5DefaultLicense() {
		// Returned directly, with no null check or filtering, unlike the list getters.
		return OrangeConfig.getInstance().getConfigs("wopc_default_wv_licenses");
	}

	@Override
	public Map<String, String> getWeexDefaultLicense() {
		return OrangeConfig.getInstance().getConfigs("wopc_default_wx_licenses");
	}

	@Override
	public List<String> getComponentWhiteList() {
		List<String> rules = new ArrayList<>();
		Map<String, String> extendComponentsMapping = OrangeConfig.getInstance().getConfigs("wopc_default_components_new");
		// The isEmpty check only skips the lookup; an empty map gives the same empty list as a
		// missing one.
		if (extendComponentsMapping != null && !extendComponentsMapping.isEmpty()) {
			String value = extendComponentsMapping.get("whiteList");
			if (!TextUtils.isEmpty(value)) {
				String[] defaultComponents = value.split(",");
				for (String component : defaultComponents) {
					if (!TextUtils.isEmpty(component)) {
						rules.add(component);
					}
				}
			}
		}
		return rules;
	}
}
