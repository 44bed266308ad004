/*
 * Re-fetches the groups that an xcmd message names, then records the message's version through
 * XcmdUtils. The fetch runs while holding the caller's lock, so syncs that share one lock do not
 * overlap. With no stored token it first requests one, and that request then fetches the content.
 */
package com.taobao.wswitch.net.request;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.XcmdGroupEntity;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.xcmd.listener.XcmdUtils;

import java.util.List;

/**
 * xcmd 通知的分组变更：重新拉取这些分组的配置，然后记下 xcmd 版本
 */
public class XcmdSyncRequest {
	private static final String TAG = "XcmdSyncRequest";

	private final List<XcmdGroupEntity> entities;
	private final String xcmdVersion;

	public XcmdSyncRequest(List<XcmdGroupEntity> entities, String xcmdVersion) {
		this.entities = entities;
		this.xcmdVersion = xcmdVersion;
	}

	public void execute(Object lock) {
		// Group names keep the entities' order; a null g passes through as null.
		String[] gNames = new String[entities.size()];
		for (int i = 0; i < gNames.length; i++) {
			gNames[i] = entities.get(i).g;
		}
		ConfigContainer container = ConfigContainer.getInstance();
		String token = container.getTokenValue();
		LogUtil.Logd(TAG, "xcmd sync groups, token:" + token);
		synchronized (lock) {
			if (token == null) {
				ConfigTokenRequest.synConfigTokenRequest(gNames, 0, container.mAppVersion);
			} else {
				new ConfigDetaiInitRequest(gNames, token, 0, container.mAppVersion).syncByDefault();
			}
		}
		// Runs after the lock is released, once the fetch returns normally. Failed requests only
		// log, so the version is stored either way.
		XcmdUtils.saveXcmdVersion(xcmdVersion);
	}
}
