/*
 * Registers config groups with the shared ConfigContainer and turns its per-group change
 * broadcasts into Observable notifications. init adds each group and maps their broadcast action
 * names. It then registers one receiver on the container's global context for those actions; each
 * broadcast marks the adapter changed and passes the action string to the observers. getConfig
 * reads straight from the container, so values can be read even when no receiver was registered.
 */
package com.taobao.wswitch.api.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.util.LogUtil;

import java.util.Observable;

/**
 * 对外的配置接口：分组交给 ConfigContainer 加载，分组配置变更的广播转给观察者
 */
public class ConfigContainerAdapter extends Observable {
	private static final String TAG = "ConfigContainerAdapter";
	private static final ConfigContainerAdapter sInstance = new ConfigContainerAdapter();

	private BroadcastReceiver mReceiver;

	public static ConfigContainerAdapter getInstance() {
		return sInstance;
	}

	public synchronized void init(String appKey, String deviceId, String appVersion, boolean isPrd, String[] groupNames) {
		ConfigContainer container = ConfigContainer.getInstance();
		for (String groupName : groupNames) {
			container.addExtraGroup(appKey, groupName, false);
		}
		container.addIntentActionNameMapping(groupNames);
		Context context = container.mGlobalContext;
		// With a null context the groups are still added and can be read through getConfig, but no
		// broadcast reaches the observers.
		if (context == null) {
			LogUtil.Loge(TAG, "init before ConfigContainer has a context, no change is observed");
			return;
		}
		IntentFilter filter = new IntentFilter();
		for (String groupName : groupNames) {
			filter.addAction(container.getIntentActionName(groupName));
		}
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Observable.notifyObservers does nothing unless the changed flag has been set
					// first.
					setChanged();
					notifyObservers(intent.getAction());
				}
			};
		}
		context.registerReceiver(mReceiver, filter);
	}

	public <T> T getConfig(String appKey, String groupName, String key, T defaultVal) {
		return ConfigContainer.getInstance().getConfig(appKey, groupName, key, defaultVal);
	}
}
