/*
 * Exposes the configuration container to other app components as a bound Android service. Binding
 * hands out one binder object, and each of its methods forwards the call to the ConfigContainer
 * singleton. Lookups return plain strings, and whole group configs are serialized to JSON. init
 * passes the application context along so the container has a context to work with. The unbind,
 * rebind and destroy hooks only call the superclass.
 */
package com.taobao.wswitch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.util.StringUtils;

public class ConfigCenterService extends Service {

	/**
	 * Created once per service instance and returned from every onBind, so every client bound to
	 * this service drives the same shared container state.
	 */
	private final IConfigCenterService.Stub mccsBinder = new IConfigCenterService.Stub() {
	    @Override
	    public void init(String appKey, String deviceId, String appVersion,
		            boolean isPrd, String[] groupNames) throws RemoteException {
		    // Passes the application context, which lives as long as the process, rather than this
		    // service instance.
		    ConfigContainer.getInstance().init(appKey, deviceId,
			            appVersion, getApplicationContext(), isPrd, groupNames);
	    }

	    @Override
	    public void addExtraGroup(String appKey, String groupName, boolean isAllowedDelay) throws RemoteException {
		    ConfigContainer.getInstance().addExtraGroup(appKey, groupName, isAllowedDelay);
	    }

	    @Override
	    public String getConfigRecommend(String appKey, String groupName,
		            String key, String defaultVal) throws RemoteException {
		    // Looks the key up within the given appKey, whereas the deprecated getConfig below
		    // looks it up by group and key alone.
		    return ConfigContainer.getInstance().getConfig(appKey, groupName, key, defaultVal);
	    }

	    @Override
	    @Deprecated
	    public String getConfig(String groupName, String key, String defaultVal)
			    throws RemoteException {
		    return ConfigContainer.getInstance().getConfig(groupName, key, defaultVal);
	    }

	    @Override
	    public String getConfigContent(String groupName) throws RemoteException {
		    String json = null;
		    // Returns null both for a blank group name and for a group the container does not
		    // know, so callers cannot tell these apart. A found Config is serialized whole by
		    // fastjson.
		    if(!StringUtils.isBlank(groupName)) {
			    Config config = ConfigContainer.getInstance().getConfigByGroupName(groupName);
			    if(config != null) {
				    json = JSON.toJSONString(config);
			    }
		    }
		    return json;
	    }

	    @Override
		public void addIntentActionGroupNames(String[] groupNames) throws RemoteException {
			ConfigContainer.getInstance().addIntentActionNameMapping(groupNames);
		}

		@Override
		public String getIntentActionNameByGroupName(String groupName) throws RemoteException {
			return ConfigContainer.getInstance().getIntentActionName(groupName);
		}

		public void reportLocalConfig() throws RemoteException {
			ConfigContainer.getInstance().reportLocalConfig();
		}

		@Override
		public String getConfigContentRecommand(String appKey, String groupName)
				throws RemoteException {
			String json = null;
		    if(!StringUtils.isBlank(groupName)) {
			    // Works the same way as getConfigContent but scopes the lookup to appKey. appKey
			    // itself is not checked here, only the group name.
			    Config config = ConfigContainer.getInstance().getConfigByGroupName(appKey, groupName);
			    if(config != null) {
				    json = JSON.toJSONString(config);
			    }
		    }
		    return json;
		}

    };

	@Override
	public IBinder onBind(Intent intent) {
		// Every intent gets the same binder, whatever its action or extras.
		return mccsBinder;
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
	    return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
	    super.onRebind(intent);
	}
}
