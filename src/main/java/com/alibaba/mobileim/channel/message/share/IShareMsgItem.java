package com.alibaba.mobileim.channel.message.share;

/**
 * 多条内容的分享消息里的一条
 */
public interface IShareMsgItem {
}
