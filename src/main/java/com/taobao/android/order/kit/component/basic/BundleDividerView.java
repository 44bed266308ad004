/*
 * Shows a fixed bundle divider: the view is inflated from order_bundle_divider without attaching
 * it to root, and binding ignores the cell and returns true.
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

public class BundleDividerView extends AbsHolder<OrderCell> {

    public BundleDividerView(Context ctx) {
        super(ctx);
    }

    @Override
    protected View makeViewInternal(ViewGroup root) {
        return LayoutInflater.from(getContext()).inflate(R.layout.order_bundle_divider, root, false);
    }

    @Override
    protected boolean bindDataInternal(OrderCell content) {
        return true;
    }

    /**
     * Creates a new divider holder on each call, for code that takes an ICellHolderFactory.
     */
    public static class Factory implements ICellHolderFactory<BundleDividerView> {

        @Override
        public BundleDividerView create(Context context) {
            return new BundleDividerView(context);
        }
    }
}
