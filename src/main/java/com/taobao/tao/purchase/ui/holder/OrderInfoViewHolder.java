/*
 * Shows a shop row with a title and an optional icon for an order-info component. An empty or null
 * title is replaced with a fixed placeholder text, and the icon is hidden when the component has
 * none.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.ui.widget.ImageLoaderWrapper;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.OrderInfoComponent;

public class OrderInfoViewHolder extends PurchaseViewHolder {
	
	protected TextView tvShopTitle;
	protected ImageView ivShopIcon;
	
	public OrderInfoViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		View view = View.inflate(context, R.layout.purchase_order_info, null);
		tvShopTitle = (TextView) view.findViewById(R.id.tv_title);
		ivShopIcon = (ImageView) view.findViewById(R.id.iv_icon);
		return view;
	}

	@Override
	protected void bindData() {
		OrderInfoComponent orderInfoComponent = (OrderInfoComponent) component;
		String title = orderInfoComponent.getTitle();
		if(TextUtils.isEmpty(title)){
			title = "店铺：暂无店铺信息";
		}
		tvShopTitle.setText(title);
		String icon = orderInfoComponent.getIcon();
		// Only null hides the icon; an empty string is still passed to the image loader.
		if(icon!=null){
			int w = ivShopIcon.getLayoutParams().width;
			int h = ivShopIcon.getLayoutParams().height;
			// Unlike the label icon, this one is requested at exactly its layout size.
			ImageLoaderWrapper.loadImage(icon, w, h, ivShopIcon);
			ivShopIcon.setVisibility(View.VISIBLE);
		}else{
			ivShopIcon.setVisibility(View.GONE);
		}
	}

}
