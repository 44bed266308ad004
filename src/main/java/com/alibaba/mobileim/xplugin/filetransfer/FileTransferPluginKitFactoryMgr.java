/*
 * Keeps one file transfer kit factory for the process, built from the
 * PluginNameEnum.FileTransferPluginFactory class name on the first getPluginFactory call. The
 * lookup runs in a lock on the class, and after it the stored value, possibly null, is returned
 * with no further lookup.
 */
package com.alibaba.mobileim.xplugin.filetransfer;

import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginKitFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class FileTransferPluginKitFactoryMgr extends ClsInstanceCreator {
    private volatile IXFileTransferPluginKitFactory mPluginFactory;
    private static FileTransferPluginKitFactoryMgr instance = new FileTransferPluginKitFactoryMgr();
    private boolean inited;

    public static FileTransferPluginKitFactoryMgr getInstance() {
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
    public IXFileTransferPluginKitFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (FileTransferPluginKitFactoryMgr.class) {
                // Checked again inside the lock: a thread that waited here finds the factory or
                // the flag already set by the thread before it, and skips createInstance.
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXFileTransferPluginKitFactory) createInstance(PluginNameEnum.FileTransferPluginFactory.getClsName());
                }
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
