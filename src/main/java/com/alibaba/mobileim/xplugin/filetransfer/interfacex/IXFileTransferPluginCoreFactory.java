/*
 * Contract for the plugin object that builds the file transfer core.
 */
package com.alibaba.mobileim.xplugin.filetransfer.interfacex;

/**
 * 文件传输插件核心层的工厂
 */
public interface IXFileTransferPluginCoreFactory {
	IXFileTransferCore createFileTransferCore();
}
