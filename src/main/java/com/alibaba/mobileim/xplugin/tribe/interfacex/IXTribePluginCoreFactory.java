/*
 * Creates the tribe manager; TribePluginCoreFactoryMgr hands out this factory type.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

/**
 * 群插件的工厂
 */
public interface IXTribePluginCoreFactory {
	IXTribeManager createTribeManager();
}
