package com.alibaba.mobileim.aop.custom;

/**
 * 聊天界面标题栏的定制服务（由IMChattingBizService提供）
 */
public interface IMChattingCustomTitleService {
}
