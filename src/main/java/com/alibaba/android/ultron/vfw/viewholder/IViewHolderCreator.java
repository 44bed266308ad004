/*
 * A factory for one component type's native view holder, given the engine.
 */
package com.alibaba.android.ultron.vfw.viewholder;

import com.alibaba.android.ultron.vfw.core.ViewEngine;

/**
 * 创建某一类型组件的原生ViewHolder
 */
public interface IViewHolderCreator {

    AbsViewHolder create(ViewEngine engine);
}
