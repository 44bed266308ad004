/*
 * Builds a row holder of type T around an already inflated item view.
 */
package com.taobao.trade.debug.utils;

import android.view.View;

public interface IHolderFactory<T extends AbsHolder> {
    T create(View view);
}
