/*
 * Shows an order group's title as a header row, using the same order-info layout as the
 * invalid-group header but keeping the layout's own background.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderGroupComponent;

/**
 * 订单分组最外层Component
 */
public class OrderGroupViewHolder extends PurchaseViewHolder {
    protected TextView tvTitle;

    public OrderGroupViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        View view = View.inflate(context, R.layout.purchase_holder_order_info, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        return view;
    }

    @Override
    protected void bindData() {
        // The cast fails unless the component is an OrderGroupComponent. The title is set as
        // given, and a null is not replaced.
        OrderGroupComponent orderGroupComponent = ((OrderGroupComponent) component);
        String title = orderGroupComponent.getTitle();
        tvTitle.setText(title);
    }
}
