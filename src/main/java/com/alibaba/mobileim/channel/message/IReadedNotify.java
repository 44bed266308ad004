package com.alibaba.mobileim.channel.message;

/**
 * 一个会话的已读通知
 */
public interface IReadedNotify {
}
