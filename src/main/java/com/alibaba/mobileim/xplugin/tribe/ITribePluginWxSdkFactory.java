package com.alibaba.mobileim.xplugin.tribe;

import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeInetPush;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeSocketChannel;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeWXMsgSendHandler;

/**
 * 群插件提供给通道层的对象工厂（由TribePluginWxSdkFactoryMgr按类名加载）
 */
public interface ITribePluginWxSdkFactory {
    public IXTribeSocketChannel createIXTribeSocketChannel();

    public IXTribeInetPush createIXTribeInetPush();

    /** 群消息（含分片消息）的发送 */
    public IXTribeWXMsgSendHandler createIXWXMsgSendHandler();
}
