/*
 * Contract the AMP plugin implements to build a bridge for a given user context.
 */
package com.alibaba.mobileim.xplugin.ampsdk.interfacex;

import com.alibaba.mobileim.utility.UserContext;

/**
 * AMP群插件的工厂
 */
public interface IXAmpSdkPluginCoreFactory {
	IXAmpSdkBridge createAmpSdkBridge(UserContext userContext);
}
