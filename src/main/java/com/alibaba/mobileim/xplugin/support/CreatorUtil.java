/*
 * Creates a device-message processor, a device-info helper and a main proxy through the factory
 * from SupportPluginWxSdkFactoryMgr's shared instance. Each of the three methods fetches the
 * factory on every call and returns null when none is available, so any result may be null and
 * callers must check it.
 */
package com.alibaba.mobileim.xplugin.support;

public class CreatorUtil {
	public static IXDeviceMsgBProcesser createDeviceMsgDeviceProcessor(){
		ISupportPluginWxSdkFactory supportPluginWxSdkFactory = SupportPluginWxSdkFactoryMgr.getInstance().getSupportPluginWxSdkFactory();
		if(supportPluginWxSdkFactory != null){
			return supportPluginWxSdkFactory.createDeviceMsgProcesser();
		}
		return null;
	}
	
	public static IXDeviceInfoHelper createDeviceInfoHelper(){
		ISupportPluginWxSdkFactory supportPluginWxSdkFactory = SupportPluginWxSdkFactoryMgr.getInstance().getSupportPluginWxSdkFactory();
		if(supportPluginWxSdkFactory != null){
			return supportPluginWxSdkFactory.createDeviceInfoHelper();
		}
		return null;
	}
	
	public static ISupportSdkMainProxy createSupportMainProxy(){
		ISupportPluginWxSdkFactory supportPluginWxSdkFactory = SupportPluginWxSdkFactoryMgr.getInstance().getSupportPluginWxSdkFactory();
		if(supportPluginWxSdkFactory != null){
			return supportPluginWxSdkFactory.createSupportMainProxy();
		}
		return null;
	}
}
