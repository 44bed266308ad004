/*
 * Implements IXSupportPluginKitFactory by returning a new XSupportShortcutBadgerImpl on each
 * createShortcutBadger call, so no badger instance is shared through this factory.
 */
package com.alibaba.mobileim.xplugin.support;

import com.alibaba.mobileim.fundamental.widget.shortcutbadger.XSupportShortcutBadgerImpl;
import com.alibaba.mobileim.xplugin.badger.interfacex.IXSupportPluginKitFactory;
import com.alibaba.mobileim.xplugin.badger.interfacex.IXSupportShortcutBadger;

public class XSupportPluginKitFactoryImpl implements IXSupportPluginKitFactory {
	@Override
	public IXSupportShortcutBadger createShortcutBadger() {
		return new XSupportShortcutBadgerImpl();
	}
}
