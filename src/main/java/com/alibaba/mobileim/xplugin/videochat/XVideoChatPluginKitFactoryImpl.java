package com.alibaba.mobileim.xplugin.videochat;

import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatKit;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;

/**
 * The voice and video chat plugin, created by class name (PluginNameEnum.VideoChatPluginKitFactory).
 */
public class XVideoChatPluginKitFactoryImpl implements IXVideoChatPluginKitFactory {

    @Override
    public IXVideoChatKit createVideoChatKit() {
        return new XVideoChatKitImpl();
    }
}
