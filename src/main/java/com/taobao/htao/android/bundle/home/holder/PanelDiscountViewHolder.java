/*
 * Binds discount panel data: the title bar is filled from the head, and the scrollable grid gets a
 * new DiscountAdaptor built over the body list on every bind.
 */
package com.taobao.htao.android.bundle.home.holder;

import android.view.ViewGroup;

import com.taobao.htao.android.bundle.home.R;
import com.taobao.htao.android.bundle.home.adapter.DiscountAdaptor;
import com.taobao.htao.android.bundle.home.model.DiscountDataInfo;
import com.taobao.htao.android.uikit.listview.ScrollableGridView;

public class PanelDiscountViewHolder extends BaseHomeViewHolder<DiscountDataInfo> {

    private final ScrollableGridView discountContentView;

    public PanelDiscountViewHolder(ViewGroup discountPanelView) {
        super(discountPanelView);
        discountContentView = (ScrollableGridView) mView.findViewById(R.id.panel_discount_grid_content);
    }

    @Override
    public void bindData(DiscountDataInfo data) {
        if(data==null){
            return;
        }
        bindTitleBar(data.getHead());
        // A null body keeps the grid's existing adapter, so a holder bound before keeps showing
        // its earlier entries.
        if(data.getBody()!=null) {
            discountContentView.setAdapter(new DiscountAdaptor(data.getBody()));
        }
    }

}
