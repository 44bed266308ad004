/*
 * Shows the title of an invalid-item group as a header row. It reuses the order-info layout but
 * paints the PC_B_I background color over it.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InvalidGroupComponent;

/**
 * 订单无效项组最外层Component
 */
public class InvalidGroupViewHolder extends PurchaseViewHolder {
    protected TextView tvTitle;

    public InvalidGroupViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        View view = View.inflate(context, R.layout.purchase_holder_order_info, null);
        view.setBackgroundColor(context.getResources().getColor(R.color.PC_B_I));
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        return view;
    }

    @Override
    protected void bindData() {
        // The cast fails unless the component is an InvalidGroupComponent. Only the title is
        // bound, and it is passed through as given.
        InvalidGroupComponent invalidGroupComponent = ((InvalidGroupComponent) component);
        String title = invalidGroupComponent.getTitle();
        tvTitle.setText(title);
    }
}
