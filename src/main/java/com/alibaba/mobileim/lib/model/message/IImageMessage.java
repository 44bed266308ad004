package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.message.IImageMsg;

/**
 * 聊天列表里的图片消息
 */
public interface IImageMessage extends IMessage, IImageMsg {
}
