package com.alibaba.android.ultron.vfw.instance;

/**
 * 一个奥创页面实例，事件带着它交给订阅者
 */
public interface IUltronInstance {
}
