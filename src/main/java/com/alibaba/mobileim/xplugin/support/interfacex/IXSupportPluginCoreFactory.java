/*
 * Builds the support plugin's core entry point; SupportPluginCoreFactoryMgr hands out this
 * factory.
 */
package com.alibaba.mobileim.xplugin.support.interfacex;

/**
 * 支持插件的工厂
 */
public interface IXSupportPluginCoreFactory {
	ISupportCoreMainProxy createSupportCoreMainProxy();
}
