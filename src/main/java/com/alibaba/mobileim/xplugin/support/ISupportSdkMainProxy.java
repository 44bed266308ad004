package com.alibaba.mobileim.xplugin.support;

/**
 * 支持插件提供的对象（由ISupportPluginWxSdkFactory创建）
 */
public interface ISupportSdkMainProxy {
}
