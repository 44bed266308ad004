/*
 * Implements the expression package factory interface with XExpressionPkgKitImpl, so callers deal
 * only with the IXExpressionPkgKit contract.
 */
package com.alibaba.mobileim.xplugin.expressionpkg;

import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgPluginKitFactory;

/**
 * 表情包插件的实现，按类名（PluginNameEnum.ExpressionPkgPluginFactory）创建
 */
public class XExpressionPkgPluginFactoryImpl implements IXExpressionPkgPluginKitFactory {
    @Override
    public IXExpressionPkgKit createExpressionPkgKit() {
        // A new kit on every call; nothing is cached.
        return new XExpressionPkgKitImpl();
    }
}
