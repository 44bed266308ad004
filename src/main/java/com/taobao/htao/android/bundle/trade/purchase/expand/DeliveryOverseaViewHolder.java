/*
 * Shows the overseas delivery row for a DeliveryComponent. makeView inflates the layout and caches
 * its three text views, and bindData fills them from the component. makeView has to run before
 * bindData, because bindData writes to the cached views.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.taobao.htao.android.bundle.trade.R;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;

public class DeliveryOverseaViewHolder extends PurchaseViewHolder {
    private View mainView;
    private TextView feeLabel;
    private TextView deliveryMethod;
    private TextView deliveryTipsView;

    public DeliveryOverseaViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        mainView = LayoutInflater.from(context).inflate(R.layout.view_order_delivery_oversea, null);
        feeLabel = (TextView) mainView.findViewById(R.id.order_delivery_foreign_post_fee);
        deliveryMethod = (TextView) mainView.findViewById(R.id.order_delivery_foreign_post_method);
        deliveryTipsView = (TextView) mainView.findViewById(R.id.order_delivery_foreign_post_tips);
        return mainView;
    }

    @Override
    protected void bindData() {
        // The holder assumes its component is a DeliveryComponent; a component of any other type
        // fails this cast.
        DeliveryComponent deliveryComponent = (DeliveryComponent) component;
        String postFee = deliveryComponent.getForeignPostFee();
        // An empty or null foreign post fee swaps the fee label for the foreign tips text. A fee
        // of "" shows the tips and hides the fee, while "12.00" shows the fee and hides the tips.
        // The delivery method view is not filled here.
        if(StringUtil.isEmpty(postFee)){
            deliveryTipsView.setVisibility(View.VISIBLE);
            deliveryTipsView.setText(deliveryComponent.getForeignTips());
            feeLabel.setVisibility(View.GONE);
        }else{
            feeLabel.setVisibility(View.VISIBLE);
            feeLabel.setText(deliveryComponent.getForeignPostFee());
            deliveryTipsView.setVisibility(View.GONE);
        }
    }
}
