/*
 * Each create method builds one channel-layer helper; SupportPluginWxSdkFactoryMgr hands out this
 * factory.
 */
package com.alibaba.mobileim.xplugin.support;

/**
 * 支持插件在通道层的工厂：设备消息处理、设备信息和插件入口。
 */
public interface ISupportPluginWxSdkFactory {
	IXDeviceMsgBProcesser createDeviceMsgProcesser();

	IXDeviceInfoHelper createDeviceInfoHelper();

	ISupportSdkMainProxy createSupportMainProxy();
}
