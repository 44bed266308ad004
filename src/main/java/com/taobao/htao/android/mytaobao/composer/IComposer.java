/*
 * Defines a single step that takes a component list and returns a transformed list.
 */
package com.taobao.htao.android.mytaobao.composer;

import com.taobao.htao.android.mytaobao.co.Component;

import java.util.List;

/**
 * 组件列表处理器
 */
public interface IComposer {
    List<Component> compose(List<Component> input);
}
