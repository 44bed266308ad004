/*
 * Renders an order-price section and an optional payment section, with a divider between them.
 * Each bind empties both containers and refills the price rows. Pay rows are added only when the
 * pay list is non-empty, and padding plus divider and pay-container visibility switch to match.
 * Every row gets the entry's css on both texts. Highlighted entries are reformatted as a price and
 * recolored.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.android.order.kit.utils.TextPriceHelper;
import com.taobao.android.order.kit.utils.Tools;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.PayDetailComponentV2;
import com.taobao.order.model.FeeInfo;

import java.util.List;

public class PayDetailV2Holder extends AbsHolder<OrderCell> {
	private ViewGroup mPriceDetailContainer;
	private ViewGroup mPayDetailContainer;
	private View mDividerView;
	private int mPadding;
	
	public PayDetailV2Holder(Context act) {
		super(act);
		
		// 9dp is converted to pixels once per holder; at density 3 this gives 27px.
		mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, act.getResources().getDisplayMetrics());
	}

	@Override
	protected View makeViewInternal(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.order_detail_paydetail_v2, parent, false);
		mPriceDetailContainer = (ViewGroup) root.findViewById(R.id.order_price_detail_container);
		mPayDetailContainer = (ViewGroup) root.findViewById(R.id.order_pay_detail_container);
		mDividerView = root.findViewById(R.id.order_pay_detail_divider);

		return root;
	}

	@Override
	protected boolean bindDataInternal(OrderCell orderCell) {
		if(orderCell.getComponentList() == null) {
			return false;
		}
		// Both containers hold only generated rows, so clearing them fully is what stops a reused
		// view from duplicating rows.
		mPriceDetailContainer.removeAllViews();
		mPayDetailContainer.removeAllViews();
		
		PayDetailComponentV2 pdComponent = ((PayDetailComponentV2)orderCell.getComponent(ComponentType.BIZ, ComponentTag.PAY_DETAIL_V2));
		// A null or empty price list adds no rows; addView returns early.
		List<FeeInfo> priceDatas = pdComponent.getOrderPriceDetails();
		addView(mPriceDetailContainer, priceDatas);
		List<FeeInfo> payDatas = pdComponent.getPayDetails();
		if (payDatas != null && payDatas.size() > 0) {
			addView(mPayDetailContainer, payDatas);
			
			// The price section loses its bottom padding when the divider and pay section follow
			// it. Otherwise it is padded on all four sides.
			mPriceDetailContainer.setPadding(mPadding, mPadding, mPadding, 0);
        	mDividerView.setVisibility(View.VISIBLE);
        	mPayDetailContainer.setVisibility(View.VISIBLE);
		}
		else {
			mPriceDetailContainer.setPadding(mPadding, mPadding, mPadding, mPadding);
        	mPayDetailContainer.setVisibility(View.GONE);
        	mDividerView.setVisibility(View.GONE);

		}

		return true;
	}

	private void addView(ViewGroup parent, List<FeeInfo> datas)  {
		// This guard lets callers pass lists straight from the component without checking them.
		if(datas==null || datas.isEmpty() || parent==null) {
			return;
		}
		
		FeeInfo data;
		for(int i = 0; i < datas.size(); i++) {
			data = datas.get(i);
			View child = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_paydetail_item, parent, false);
			TextView nameTv = (TextView) child.findViewById(R.id.tv_payinfo_name);
			setTextView(nameTv, data.name);
			TextView valueTv = (TextView) child.findViewById(R.id.tv_payinfo_value);
			setTextView(valueTv, data.value);
			// The same css applies to name and value, so a row shares one style.
			Tools.applyCssStyle(nameTv, data.css);
			Tools.applyCssStyle(valueTv, data.css);
			// Highlighting runs after setTextView and applyCssStyle. It replaces the plain value
			// text with price formatting, and its color replaces any color the css set.
			if (data.highLight) {
				TextPriceHelper.setPriceText(valueTv, data.value, true);
				valueTv.setTextColor(mContext.getResources().getColor(R.color.order_detail_highlight_text_color));
			}
			
			AliImageView aliImageView = (AliImageView) child.findViewById(R.id.order_pay_detail_icon);
			String icon = data.icon;
	        if (!TextUtils.isEmpty(icon)) {
	        	ImageManagerHelper.getInstance().loadImageUrl(icon, aliImageView, aliImageView.getWidth(), aliImageView.getHeight(), false, 0);
	        	aliImageView.setVisibility(View.VISIBLE);
	        } else {
	        	aliImageView.setVisibility(View.GONE);
	        }
			
			// Index i keeps data order; because the container was just emptied, this matches
			// appending.
			parent.addView(child, i);
		}
	}
	
	/**
	 * Creates one holder per context for the cell renderer.
	 */
	public static class Factory implements ICellHolderFactory<PayDetailV2Holder> {
		@Override
		public PayDetailV2Holder create(Context context) {
			return new PayDetailV2Holder(context);
		}
	}
}
