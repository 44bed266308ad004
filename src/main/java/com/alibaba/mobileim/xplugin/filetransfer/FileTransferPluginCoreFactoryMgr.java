/*
 * Keeps one file transfer core factory for the process, loaded from the
 * PluginNameEnum.FileTransferPluginFactory class name. FileTransferPluginKitFactoryMgr loads the
 * same name but casts it to the kit factory interface. The lookup happens once, on the first
 * getPluginFactory call, inside a class-level lock.
 */
package com.alibaba.mobileim.xplugin.filetransfer;

import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginCoreFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class FileTransferPluginCoreFactoryMgr extends ClsInstanceCreator {
    private volatile IXFileTransferPluginCoreFactory mPluginFactory;
    private static FileTransferPluginCoreFactoryMgr instance = new FileTransferPluginCoreFactoryMgr();
    private boolean inited;

    public static FileTransferPluginCoreFactoryMgr getInstance() {
        return instance;
    }

    @Override
    public String getPluginNotFoundHint() {
        return "请集成文件传输模块";
    }

    /**
     * Looks the plugin up by class name once; null when the file transfer plugin is not
     * integrated.
     */
    public IXFileTransferPluginCoreFactory getPluginFactory() {
        // Unlocked fast path: the volatile field makes a factory published by another thread
        // visible without synchronizing.
        if (mPluginFactory == null && !inited) {
            synchronized (FileTransferPluginCoreFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXFileTransferPluginCoreFactory) createInstance(PluginNameEnum.FileTransferPluginFactory.getClsName());
                }
                // Set after the first attempt regardless of result, so an absent plugin does not
                // cause repeated lookups.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
