/*
 * Contract for the plugin object that builds the file transfer UI kit.
 */
package com.alibaba.mobileim.xplugin.filetransfer.interfacex;

/**
 * 文件传输插件界面层的工厂
 */
public interface IXFileTransferPluginKitFactory {
	IXFileTransferKit createFileTransferKit();
}
