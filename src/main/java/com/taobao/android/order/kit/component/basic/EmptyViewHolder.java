/*
 * Gives a cell a placeholder: a plain View built from the holder's context with no layout, and a
 * bind that ignores the cell and returns false.
 */
package com.taobao.android.order.kit.component.basic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.order.cell.OrderCell;

public class EmptyViewHolder extends AbsHolder<OrderCell> {

    public EmptyViewHolder(Context ctx) {
        super(ctx);
    }

    @Override
    protected View makeViewInternal(ViewGroup root) {
        return new View(mContext);
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        return false;
    }


}
