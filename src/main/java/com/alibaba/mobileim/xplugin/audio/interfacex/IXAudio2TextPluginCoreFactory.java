package com.alibaba.mobileim.xplugin.audio.interfacex;

/**
 * 语音转文字插件的工厂（插件未集成时Audio2TextPluginCoreFactoryMgr返回null）
 */
public interface IXAudio2TextPluginCoreFactory {
}
