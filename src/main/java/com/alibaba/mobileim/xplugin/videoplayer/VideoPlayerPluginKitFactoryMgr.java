/*
 * Process-wide holder that loads the video player plugin factory by its registered class name on
 * the first request, through the inherited createInstance, and keeps the result for later calls.
 * getPluginNotFoundHint gives the text for when the plugin is absent.
 */
package com.alibaba.mobileim.xplugin.videoplayer;

import com.alibaba.mobileim.xplugin.videoplayer.interfacex.IXVideoPlayerPluginKitFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class VideoPlayerPluginKitFactoryMgr extends ClsInstanceCreator {

    private volatile IXVideoPlayerPluginKitFactory mPluginFactory;

    private static VideoPlayerPluginKitFactoryMgr instance = new VideoPlayerPluginKitFactoryMgr();
    private boolean inited;

    public static VideoPlayerPluginKitFactoryMgr getInstance() {
        return instance;
    }

    public String getPluginNotFoundHint() {
        return "请集成短视频播放模块";
    }

    /**
     * Looks the plugin up by class name once; null when the video player plugin is not integrated.
     */
    public IXVideoPlayerPluginKitFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (VideoPlayerPluginKitFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXVideoPlayerPluginKitFactory) createInstance(PluginNameEnum.VideoPlayerPluginKitFactory.getClsName());
                }
                // Set even when createInstance gave null, so a missing plugin is looked up only
                // once and later calls return null straight away.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
