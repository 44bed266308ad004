/*
 * Builds service objects from configuration entries by loading the named class reflectively and
 * copying the entry's name, thread type and dependencies onto the new instance. It also reports
 * the environment mode.
 */
package com.taobao.htao.android.service.util;

import com.alibaba.taffy.core.config.EnvironmentMode;
import com.alibaba.taffy.core.util.lang.ListUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.alibaba.taffy.mvc.service.context.TBaseService;
import com.alibaba.taffy.mvc.service.context.TService;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.service.login.TaobaoLoginManagerService;
import com.taobao.htao.android.service.model.ServiceConfigItem;

public class ServiceUtil {

	/**
	 * Returns null for a null item. An unknown class name throws ClassNotFoundException, and a
	 * loaded class that is not a TService fails the cast with ClassCastException.
	 */
	public static TService toService(ServiceConfigItem item) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		TService service = null;
		if (item != null) {
			// the login manager is a singleton and must not be instantiated again
			if(TaobaoLoginManagerService.class.getCanonicalName().equals(item.getClassName())){
				// The singleton is returned as is, so the item's name, thread type and
				// dependencies are not applied to it.
				return (TBaseService) TaobaoLoginManagerService.getInstance();
			}
			
			Class<?> cls = Class.forName(item.getClassName());
			service = (TService) cls.newInstance();
			// A blank name or an empty dependency list leaves the instance's own value in place,
			// while the thread type is always copied.
			if (StringUtil.isNotBlank(item.getName())) {
				service.setName(item.getName());
			}
			service.setThreadType(item.getThreadType());
			if (ListUtil.isNotEmpty(item.getDependencies())) {
				service.setDependencies(item.getDependencies());
			}

		}
		return service;
	}

	public static EnvironmentMode getEnvironmentMode(){
		new UserConfig(TAF.application());
		// Yields the ONLINE constant on every call.
		return EnvironmentMode.valueOf("ONLINE"); 
	}
	
}
