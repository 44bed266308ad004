/*
 * Process-wide singleton that finds the audio-to-text plugin factory by class name through the
 * inherited createInstance, on the first getPluginFactory call only. Later calls return the cached
 * result, even if that result is null.
 */
package com.alibaba.mobileim.xplugin.audio;

import com.alibaba.mobileim.xplugin.audio.interfacex.IXAudio2TextPluginCoreFactory;
import com.alibaba.wxlib.di.ClsInstanceCreator;
import com.alibaba.wxlib.di.PluginNameEnum;

public class Audio2TextPluginCoreFactoryMgr extends ClsInstanceCreator {
    private volatile IXAudio2TextPluginCoreFactory mPluginFactory;
    private static Audio2TextPluginCoreFactoryMgr instance = new Audio2TextPluginCoreFactoryMgr();
    private boolean inited;

    public static Audio2TextPluginCoreFactoryMgr getInstance() {
        return instance;
    }

    /**
     * Chinese hint asking the integrator to add the voice-to-text module.
     */
    public String getPluginNotFoundHint() {
        return "请集成语音转文字模块";
    }

    public IXAudio2TextPluginCoreFactory getPluginFactory() {
        if (mPluginFactory == null && !inited) {
            synchronized (Audio2TextPluginCoreFactoryMgr.class) {
                if (mPluginFactory == null && !inited) {
                    mPluginFactory = (IXAudio2TextPluginCoreFactory) createInstance(PluginNameEnum.Audio2TextPluginCoreFactory.getClsName());
                }
                // Set even when createInstance yields null, so a missing plugin is not looked for
                // again.
                inited = true;
            }
        }
        return mPluginFactory;
    }
}
