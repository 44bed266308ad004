/*
 * Shows an item divider with the order_rainbow drawable as its background; the cell's data is
 * never read and binding always returns true.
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

public class ItemDividerViewBgHolder extends AbsHolder<OrderCell> {

    public ItemDividerViewBgHolder(Context ctx) {
        super(ctx);
    }

    @Override
    protected View makeViewInternal(ViewGroup root) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_item_divider_bg, root, false);
        // Set in code after inflation, so it replaces any background the layout itself gives the
        // view.
        view.setBackgroundResource(R.drawable.order_rainbow);
        return view;
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        return true;
    }

    /**
     * Returns a new holder on each call.
     */
    public static class Factory implements ICellHolderFactory<ItemDividerViewBgHolder> {

        @Override
        public ItemDividerViewBgHolder create(Context context) {
            return new ItemDividerViewBgHolder(context);
        }
    }
}
