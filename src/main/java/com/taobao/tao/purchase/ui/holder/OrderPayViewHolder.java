/*
 * Formats an order's totals into three text views: item count, optional weight and price. bindData
 * stores the cast component in a field first, because the three private formatters read it from
 * there.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderPayComponent;

public class OrderPayViewHolder extends PurchaseViewHolder{
	
	protected TextView tvWeight;
	protected TextView tvQuantity;
	protected TextView tvOrderPrice;
	
	protected OrderPayComponent orderPayComponent;

	public OrderPayViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		View view = View.inflate(context, R.layout.purchase_order_pay, null);
		tvOrderPrice = (TextView) view.findViewById(R.id.tv_price);
		tvWeight = (TextView) view.findViewById(R.id.tv_weight);
		tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
		return view;
	}

	@Override
	protected void bindData() {
		orderPayComponent = (OrderPayComponent) component;
		tvQuantity.setText(getQuantity());
		tvWeight.setText(getWeightText());
		tvOrderPrice.setText(getPrice());
	}

	private String getPrice() {
		// E.g. a price of "12.50" gives "￥12.50"; the price is appended as returned, with no
		// number formatting.
		return "￥" + orderPayComponent.getPrice();
	}

	private String getQuantity() {
		// E.g. a quantity of 3 gives "共3件商品".
		return "共" + orderPayComponent.getQuantity() + "件商品"; 
	}

	private String getWeightText() {
		StringBuilder sb = new StringBuilder();
		String weight = orderPayComponent.getWeight();
		// A null weight yields an empty string, which clears any text left from a previous bind;
		// "1.2" gives "总重 1.2kg".
		if(weight!=null){
			sb.append("总重");
			sb.append(" ").append(weight).append("kg");
		}
		return sb.toString();
	}

}
