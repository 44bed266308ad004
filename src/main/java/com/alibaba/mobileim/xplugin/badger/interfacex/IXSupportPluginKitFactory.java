/*
 * Factory interface whose single method creates an IXSupportShortcutBadger for setting the app
 * icon's unread-count badge.
 */
package com.alibaba.mobileim.xplugin.badger.interfacex;

import com.alibaba.util.IKeepClassForProguard;

public interface IXSupportPluginKitFactory extends IKeepClassForProguard {
    /**
     * 创建未读数设置插件实例
     */
    IXSupportShortcutBadger createShortcutBadger();
}
