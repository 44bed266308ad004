/*
 * Builds tribe managers. Each createTribeManager call returns a new XTribeManagerImpl with its own
 * listener set, and it has no cache until init is called.
 */
package com.alibaba.mobile.xplugin.tribe;

import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribePluginCoreFactory;

/**
 * 群插件的core工厂，TribePluginCoreFactoryMgr 按 PluginNameEnum.TribePluginCoreFactory 的类名创建
 */
public class TribePluginCoreFactoryImpl implements IXTribePluginCoreFactory {

	@Override
	public IXTribeManager createTribeManager() {
		return new XTribeManagerImpl();
	}
}
