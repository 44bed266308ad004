/*
 * Shows an order group's title in one text view, using the same purchase_order_info layout as
 * OrderInfoViewHolder but binding only its title.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderGroupComponent;

public class OrderGroupViewHolder extends PurchaseViewHolder{

	protected TextView tvTitle;
	
	public OrderGroupViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		View view = View.inflate(context, R.layout.purchase_order_info, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		return view;
	}

	@Override
	protected void bindData() {
		OrderGroupComponent orderGroupComponent = (OrderGroupComponent) component;
		tvTitle.setText(orderGroupComponent.getTitle());
	}

}
