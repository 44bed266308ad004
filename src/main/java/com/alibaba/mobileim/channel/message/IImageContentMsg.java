package com.alibaba.mobileim.channel.message;

/**
 * 图文混排消息（subType 7）：MsgPacker 把它拆成若干条文字、图片消息
 */
public interface IImageContentMsg extends IMsg {
}
