/*
 * Builds an ISupportCoreMainProxy from the factory that SupportPluginCoreFactoryMgr supplies and
 * returns null when there is no factory, so callers must handle a null proxy.
 */
package com.alibaba.mobileim.xplugin.support;

import com.alibaba.mobileim.xplugin.support.interfacex.ISupportCoreMainProxy;
import com.alibaba.mobileim.xplugin.support.interfacex.IXSupportPluginCoreFactory;

public class CreatorCoreUtil {
	public static ISupportCoreMainProxy createSupportMainProxy(){
		IXSupportPluginCoreFactory pluginFactory = SupportPluginCoreFactoryMgr.getInstance().getPluginFactory();
		if(pluginFactory != null){
			return pluginFactory.createSupportCoreMainProxy();
		}
		return null;
	}
}
