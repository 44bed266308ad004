/*
 * Holder for flow-indicator components that shows the fixed view_confirm_goods_flow_indicator
 * layout; bindData is empty, so the row looks the same whichever component it gets.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.htao.android.bundle.trade.R;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;

public class HtaoTradeFlowIndicatorViewHolder extends PurchaseViewHolder {

    public HtaoTradeFlowIndicatorViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        // Inflated with a null parent, so the layout root's own layout params are not applied
        // here.
        return LayoutInflater.from(context).inflate(R.layout.view_confirm_goods_flow_indicator, null);
    }

    @Override
    protected void bindData() {

    }

}
