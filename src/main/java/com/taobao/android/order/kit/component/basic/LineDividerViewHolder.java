/*
 * Shows a thin line divider coloured with order_line_divider_color; the cell's data is never read
 * and binding always returns true.
 */
package com.taobao.android.order.kit.component.basic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;

public class LineDividerViewHolder extends AbsHolder<OrderCell> {

    public LineDividerViewHolder(Context ctx) {
        super(ctx);
    }

    @Override
    protected View makeViewInternal(ViewGroup root) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_line_divider, root, false);
        // Set in code after inflation, so it replaces any background the layout itself gives the
        // view.
        view.setBackgroundResource(R.color.order_line_divider_color);
        return view;
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        return true;
    }

    /**
     * Returns a new holder on each call, for code that takes an ICellHolderFactory.
     */
    public static class Factory implements ICellHolderFactory<LineDividerViewHolder> {

        @Override
        public LineDividerViewHolder create(Context context) {
            return new LineDividerViewHolder(context);
        }
    }
}
