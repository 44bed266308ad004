/*
 * Keeps one expression package factory for the process. It is created from the class name in
 * PluginNameEnum.ExpressionPkgPluginFactory and cast to IXExpressionPkgPluginKitFactory, which is
 * the same name and type ExpressionPkgPluginKitFactoryMgr uses. The first getPluginFactory call
 * does the lookup under a class lock, and later calls return the stored value.
 */
package com.alibaba.mobileim.xplugin.expressionpkg;

import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgPluginKitFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class ExpressionPkgPluginCoreFactoryMgr extends ClsInstanceCreator {
    private volatile IXExpressionPkgPluginKitFactory mPluginFactory;
    private static ExpressionPkgPluginCoreFactoryMgr instance = new ExpressionPkgPluginCoreFactoryMgr();
    private boolean inited;

    public static ExpressionPkgPluginCoreFactoryMgr getInstance() {
        return instance;
    }

    /**
     * Replaces the base class's plugin-not-found hint with this module's own text.
     */
    @Override
    public String getPluginNotFoundHint() {
        return "请集成表情包模块";
    }

    /**
     * Looks the plugin up by class name once; null when the expression package plugin is not
     * integrated.
     */
    public IXExpressionPkgPluginKitFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (ExpressionPkgPluginCoreFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXExpressionPkgPluginKitFactory) createInstance(PluginNameEnum.ExpressionPkgPluginFactory.getClsName());
                }
                // Marked done whatever createInstance returned, so a missing plugin is not looked
                // up again.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
