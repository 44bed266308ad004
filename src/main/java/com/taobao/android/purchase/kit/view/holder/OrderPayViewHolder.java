/*
 * Shows an order's payment summary row: a title with the item count (plus weight when present) or
 * a lease count, a price label, and the price. makeView inflates the layout and caches the three
 * text views. bindData then casts the inherited component to OrderPayComponent and stores it for
 * the private helpers. It fills the title and label and sets the price, so makeView must run
 * before bindData.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;

public class OrderPayViewHolder extends PurchaseViewHolder {
    protected OrderPayComponent orderPayComponent;

    protected TextView         tvPrice;
    protected TextView         tvTitle;
    protected TextView         tvPriceLabel;

    public OrderPayViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        View contentView = View.inflate(context, R.layout.purchase_holder_order_pay, null);

        tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvPriceLabel = (TextView) contentView.findViewById(R.id.tv_price_label);

        return contentView;
    }

    @Override
    protected void bindData() {
        // Kept in a field because updateTitle, getPrice, getQuantity and getWeightText all read it
        // instead of taking it as a parameter.
        orderPayComponent = (OrderPayComponent) component;
        updateTitle();
        tvPrice.setText(getPrice());
    }

    private void updateTitle() {
        String weight = getWeightText();
        // The "lease" desc type changes both the title text and the price label; any other value,
        // including null, gets the regular goods wording.
        if (orderPayComponent.getDescType() != null && "lease".equals(orderPayComponent.getDescType())) {
            String qty = "共"+orderPayComponent.getQuantity()+"件租品";
            tvTitle.setText(qty);
            tvPriceLabel.setText(context.getResources().getString(R.string.purchase_order_pay_price_lease_label));
        } else {
            // Weight is joined with a full-width comma only when its text is non-empty, e.g.
            // quantity 3 and weight "1.5" give "共3件商品，总重 1.5kg", while a null weight gives just
            // "共3件商品".
            tvTitle.setText(String.format("%s%s", this.getQuantity(), TextUtils.isEmpty(weight) ? "" : "，" + weight));
            tvPriceLabel.setText(context.getResources().getString(R.string.purchase_order_pay_price_label));
        }
    }

    /**
     * @DESC 金额
     */
    private String getPrice() {
        // Plain concatenation, so a null symbol or price shows up as the text "null".
        return orderPayComponent.getCurrencySymbol() + orderPayComponent.getPrice();
    }

    /**
     * @DESC 商品数量
     */
    private String getQuantity() {
        return "共" + orderPayComponent.getQuantity() + "件商品";
    }

    /**
     * @DESC 重量信息
     */
    private String getWeightText() {
        StringBuilder text = new StringBuilder();
        String weight = orderPayComponent.getWeight();
        // A null weight leaves the builder empty, which updateTitle treats as no weight; any
        // non-null string, even empty, gets the "总重" prefix and "kg" suffix.
        if (weight != null) {
            text.append("总重");
            text.append(" ").append(weight).append("kg");
        }
        return text.toString();
    }
}
