/*
 * Keeps one expression package kit factory for the process. It is created from the
 * PluginNameEnum.ExpressionPkgPluginFactory class name on the first getPluginFactory call and
 * reused afterwards. The lookup runs inside a lock on the class object, and the eagerly built
 * static instance is the only object that holds it.
 */
package com.alibaba.mobileim.xplugin.expressionpkg;

import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgPluginKitFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class ExpressionPkgPluginKitFactoryMgr extends ClsInstanceCreator {
    private volatile IXExpressionPkgPluginKitFactory mPluginFactory;
    private static ExpressionPkgPluginKitFactoryMgr instance = new ExpressionPkgPluginKitFactoryMgr();
    private boolean inited;

    public static ExpressionPkgPluginKitFactoryMgr getInstance() {
        return instance;
    }

    @Override
    public String getPluginNotFoundHint() {
        return "请集成表情包模块";
    }

    /**
     * Looks the plugin up by class name once; null when the expression package plugin is not
     * integrated.
     */
    public IXExpressionPkgPluginKitFactory getPluginFactory() {
        // Fast path without the lock: because mPluginFactory is volatile, a factory stored by
        // another thread is seen here fully built.
        if (mPluginFactory == null && !inited) {
            synchronized (ExpressionPkgPluginKitFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXExpressionPkgPluginKitFactory) createInstance(PluginNameEnum.ExpressionPkgPluginFactory.getClsName());
                }
                // Set after the first attempt even on null, which turns later calls into a plain
                // return.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
