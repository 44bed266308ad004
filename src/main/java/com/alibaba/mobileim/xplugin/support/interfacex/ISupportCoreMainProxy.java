package com.alibaba.mobileim.xplugin.support.interfacex;

/**
 * 支持插件在核心层的入口
 */
public interface ISupportCoreMainProxy {
}
