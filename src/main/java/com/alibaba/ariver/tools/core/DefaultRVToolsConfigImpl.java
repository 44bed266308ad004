/*
 * Decides whether the tools are enabled for an app start. The forced flag wins outright; otherwise
 * the remote global switch must be on, and the start must be either an inner crawling plugin or a
 * DEBUG or TRIAL scene.
 */
package com.alibaba.ariver.tools.core;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.resource.api.models.AppInfoScene;

import java.util.concurrent.atomic.AtomicBoolean;

import tb.ComponentRegistry;

/**
 * 默认的config配置
 *
 * 全局开关打开时，内部爬取插件或 scene 为 DEBUG / TRIAL 时启用
 *
 *
 */
public class DefaultRVToolsConfigImpl implements RVToolsConfig {

	/**
	 * Checked first; when it is true, the config service and the start parameters are not
	 * consulted.
	 */
	private AtomicBoolean enabled = new AtomicBoolean(false);

	static {
		ComponentRegistry.register(399421233);
		ComponentRegistry.register(-1171902368);
	}

	@Override
	public boolean isEnable(Bundle startParams) {
		// 强制设置为true
		if (enabled.get()) {
			return true;
		}
		// 默认是关闭的，可以通过开关更改
		boolean isInnerCrawlingPlugin = isInnerCrawlingPlugin(startParams);
		if (this.isGlobalSwitchOn() && isInnerCrawlingPlugin) {
			return true;
		}
		return this.isGlobalSwitchOn() && isDebugOrTrialScene(startParams);
	}

	private boolean isInnerCrawlingPlugin(Bundle startParams) {
		return AppInfoScene.isInnerCrawlingAntPlugin(startParams);
	}

	// 是否处于 DEBUG 或 TRIAL 模式
	private boolean isDebugOrTrialScene(Bundle startParams) {
		AppInfoScene scene = AppInfoScene.extractScene(startParams);
		return AppInfoScene.DEBUG == scene || AppInfoScene.TRIAL == scene;
	}

	private boolean isGlobalSwitchOn() {
		RVConfigService configService = RVProxy.get(RVConfigService.class);
		// Only the value true, in any letter case, counts as on. A missing config service, an
		// absent key (which yields the empty default) or any other value means off.
		return configService != null && "true".equalsIgnoreCase(configService.getConfig("ta_rvtools_global_switch", ""));
	}
}
