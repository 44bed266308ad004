/*
 * Four factory methods give the channel layer its tribe socket channel, HTTP channel, push handler
 * and message sender, all implemented inside the tribe plugin.
 */
package com.alibaba.mobileim.xplugin.tribe;

import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeHttpChannel;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeInetPush;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeSocketChannel;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeWXMsgSendHandler;

/**
 * 群插件提供给通道层的对象工厂（由TribePluginWxSdkFactoryMgr按类名加载）
 */
public interface ITribePluginWxSdkFactory {
    public IXTribeSocketChannel createIXTribeSocketChannel();

    /** 群的HTTP/云端请求（漫游消息、上下文消息、分片上传） */
    public IXTribeHttpChannel createIXTribeHttpChannel();

    /**
     * Builds the handler the channel uses for pushed tribe messages.
     */
    public IXTribeInetPush createIXTribeInetPush();

    /** 群消息（含分片消息）的发送 */
    public IXTribeWXMsgSendHandler createIXWXMsgSendHandler();
}
