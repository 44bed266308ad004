/*
 * Process-wide holder that loads the video chat plugin factory by its registered class name on the
 * first request, through the inherited createInstance, and keeps the result for later calls.
 * getPluginNotFoundHint gives the text for when the plugin is absent.
 */
package com.alibaba.mobileim.xplugin.videochat;

import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class VideoChatPluginKitFactoryMgr extends ClsInstanceCreator {
    private volatile IXVideoChatPluginKitFactory mPluginFactory;
    private static VideoChatPluginKitFactoryMgr instance = new VideoChatPluginKitFactoryMgr();
    private boolean inited;

    public static VideoChatPluginKitFactoryMgr getInstance() {
        return instance;
    }

    @Override
    public String getPluginNotFoundHint() {
        return "请集成音视频聊天模块";
    }

    /**
     * Looks the plugin up by class name once; null when the video chat plugin is not integrated.
     */
    public IXVideoChatPluginKitFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (VideoChatPluginKitFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXVideoChatPluginKitFactory) createInstance(PluginNameEnum.VideoChatPluginKitFactory.getClsName());
                }
                // Set even when createInstance gave null, so a missing plugin is looked up only
                // once and later calls return null straight away.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
