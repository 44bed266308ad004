/*
 * Renders a pay-detail block whose layout ends with a fixed total row. Each bind removes the fee
 * rows left by the previous bind. It then merges postage, promotion and extra-pay entries into one
 * list in that order, and inflates one item row per entry above the total row. Finally it fills
 * the total row from the actual fee. makeViewInternal must run before binding, because binding
 * uses the cached total-row text views and the inflated root.
 */
package com.taobao.android.order.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.imagecompat.AliImageView;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.render.ICellHolderFactory;
import com.taobao.android.order.kit.utils.ImageManagerHelper;
import com.taobao.android.order.kit.utils.TextPriceHelper;
import com.taobao.htao.android.R;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.PayDetailComponent;

import java.util.ArrayList;
import java.util.List;

public class PayDetailHolder extends AbsHolder<OrderCell> {
	private TextView mActualFeeTitleTv, mActualFeePriceTv;
	private int mActualPriceTextSize;
	
	public PayDetailHolder(Context act) {
		super(act);
	}

	@Override
	protected View makeViewInternal(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The row is inflated with attachToRoot false, so it takes the parent's layout params but
		// is returned to the caller rather than added here.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.order_detail_paydetail, parent, false);
		mActualFeeTitleTv = (TextView) root.findViewById(R.id.tv_order_total_pay_title);
		mActualFeePriceTv = (TextView) root.findViewById(R.id.tv_order_total_pay_price);
		mActualPriceTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.order_detail_price_big_size);
		return root;
	}

	@Override
	protected boolean bindDataInternal(OrderCell orderCell) {
		// The method returns before clearing, so a cell without components leaves the previous
		// rows on screen.
		if(orderCell.getComponentList() == null) {
			return false;
		}
		// The view may be reused for another cell, so the old fee rows must go first or the new
		// rows would stack on top of them.
		clearViews((ViewGroup)mView);
		
		// The component may be null; mergeData then returns null and the actual-fee branch is
		// skipped.
		PayDetailComponent pdComponent = ((PayDetailComponent)orderCell.getComponent(ComponentType.BIZ, ComponentTag.PAY_DETAIL));
		List<PayDetailComponent.FeeInfo> datas = mergeData(pdComponent);
		if(datas != null) {
			addView(datas);
		}
		
		// Without an actual fee, the total row keeps whatever text it had before.
		PayDetailComponent.FeeInfo actualFee = pdComponent != null ? pdComponent.getActualFee() : null;
		if (actualFee != null) {
            setTextView(mActualFeeTitleTv,actualFee.name);
            TextPriceHelper.setPriceText(mActualFeePriceTv, actualFee.value, true);
        }
		
		return true;
	}

	// removes all fee rows, keeping the last child (the total row)
	private void clearViews(ViewGroup viewGroup) {
		// The count is childCount minus 1, so with 4 children indices 0 to 2 are removed and only
		// the total row stays.
		viewGroup.removeViews(0,viewGroup.getChildCount()-1);
	}
	
	private void addView(List<PayDetailComponent.FeeInfo> datas)  {
		if(datas==null || datas.isEmpty() || mView==null) {
			return;
		}
		
		PayDetailComponent.FeeInfo data;
		for(int i = 0; i < datas.size(); i++) {
			data = datas.get(i);
			// The row is inflated against the root only for layout params and is attached by the
			// addView call below.
			View child = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_paydetail_item, (ViewGroup)mView, false);
			TextView nameTv = (TextView) child.findViewById(R.id.tv_payinfo_name);
			setTextView(nameTv, data.name);
			TextView valueTv = (TextView) child.findViewById(R.id.tv_payinfo_value);
			setTextView(valueTv, data.value);
			
			AliImageView aliImageView = (AliImageView) child.findViewById(R.id.order_pay_detail_icon);
			String icon = data.icon;
	        // A row without an icon hides the image view, so no empty slot takes up space.
	        if (!TextUtils.isEmpty(icon)) {
	        	ImageManagerHelper.getInstance().loadImageUrl(icon, aliImageView, aliImageView.getWidth(), aliImageView.getHeight(), false, 0);
	        	ImageManagerHelper.getInstance().setImageViewLayout(aliImageView, icon);
	        	aliImageView.setVisibility(View.VISIBLE);
	        } else {
	        	aliImageView.setVisibility(View.GONE);
	        }
			
			((ViewGroup)mView).addView(child, i);
		}
	}
	
	/**
	 * Returns null only when the component is null, and otherwise a possibly empty list. For
	 * example, 1 postage entry, 2 promotions and no extras give 3 rows at indices 0 to 2, above
	 * the total row.
	 */
	private List<PayDetailComponent.FeeInfo> mergeData(PayDetailComponent component)  {
		List<PayDetailComponent.FeeInfo> datas = null;
		if(component!=null) {
			datas = new ArrayList<PayDetailComponent.FeeInfo>();
			if(component.getPostFees()!=null) {
				datas.addAll(component.getPostFees());
			}
			if(component.getPromotions()!=null) {
				datas.addAll(component.getPromotions());
			}
			if(component.getExtraPayInfos()!=null) {
				datas.addAll(component.getExtraPayInfos());
			}
		}
		return datas;
	}
	
	/**
	 * Creates one holder per context for the cell renderer.
	 */
	public static class Factory implements ICellHolderFactory<PayDetailHolder> {
		@Override
		public PayDetailHolder create(Context context) {
			return new PayDetailHolder(context);
		}
	}
}
