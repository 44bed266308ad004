/*
 * Declares a factory that builds one holder of type T for a given Context.
 */
package com.taobao.android.order.kit.render;

import android.content.Context;

import com.taobao.android.order.kit.component.common.AbsHolder;

public interface ICellHolderFactory<T extends AbsHolder> {
    T create(Context context);
}
