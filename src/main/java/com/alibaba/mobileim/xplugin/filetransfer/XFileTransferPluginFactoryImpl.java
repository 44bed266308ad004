/*
 * One factory serves both plugin interfaces, building either the UI-facing kit or the core
 * implementation. Each create call returns a new instance, so callers never share one through this
 * factory.
 */
package com.alibaba.mobileim.xplugin.filetransfer;

import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferCore;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferKit;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginCoreFactory;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginKitFactory;

public class XFileTransferPluginFactoryImpl implements IXFileTransferPluginCoreFactory,IXFileTransferPluginKitFactory {

	@Override
	public IXFileTransferKit createFileTransferKit() {
		return new XFileTransferKitImpl();
	}

	@Override
	public IXFileTransferCore createFileTransferCore() {
		return new XFileTransferCoreImpl();
	}

}
