package com.alibaba.mobileim.expressionpkg.base.domain.model.response;

/**
 * 通过MsgBus发出的消息的基类
 */
public abstract class MsgRoot {
}
