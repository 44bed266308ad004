package com.alibaba.mobileim.xplugin.support;

/**
 * 支持插件提供的设备消息处理（由ISupportPluginWxSdkFactory创建）
 */
public interface IXDeviceMsgBProcesser {
}
