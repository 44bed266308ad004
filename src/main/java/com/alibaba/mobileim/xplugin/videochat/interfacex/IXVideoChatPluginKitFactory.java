/*
 * One factory method that gives the video chat plugin's kit.
 */
package com.alibaba.mobileim.xplugin.videochat.interfacex;

/**
 * 音视频聊天插件的工厂
 */
public interface IXVideoChatPluginKitFactory {
    IXVideoChatKit createVideoChatKit();
}
