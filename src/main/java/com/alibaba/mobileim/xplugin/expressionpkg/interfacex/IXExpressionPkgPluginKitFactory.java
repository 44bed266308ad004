/*
 * Contract the plugin's factory implements to create expression package kits.
 */
package com.alibaba.mobileim.xplugin.expressionpkg.interfacex;

/**
 * 表情包插件的工厂
 */
public interface IXExpressionPkgPluginKitFactory {
    IXExpressionPkgKit createExpressionPkgKit();
}
