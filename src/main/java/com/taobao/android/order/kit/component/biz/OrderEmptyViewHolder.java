/*
 * Shows a fixed empty-data layout for an order cell; binding reads nothing from the cell and
 * always reports success.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;

public class OrderEmptyViewHolder extends AbsHolder<OrderCell> {

    public OrderEmptyViewHolder(Context ctx) {
        super(ctx);
    }

    @Override
    protected View makeViewInternal(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.order_empty_data, parent, false);
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        // The cell is never read, so even null content returns true and the inflated layout is
        // shown unchanged.
        return true;
    }


    public static class Factory implements ICellHolderFactory<OrderEmptyViewHolder> {

        @Override
        public OrderEmptyViewHolder create(Context context) {
            return new OrderEmptyViewHolder(context);
        }
    }
}
