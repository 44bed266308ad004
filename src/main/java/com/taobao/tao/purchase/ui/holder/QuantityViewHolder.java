/*
 * Shows a quantity stepper with decrease, edit and increase controls. Each control is a tagged
 * field, so its click publishes decreaseQuantity, editQuantity or increaseQuantity through the
 * base holder's binding. bindData shows the number and sets whether the three controls are
 * clickable and focusable from the component's status.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.magic.event.BindEvent;
import com.taobao.android.magic.event.ScanEvent;
import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

@ScanEvent
public class QuantityViewHolder extends PurchaseViewHolder{
	
	@BindEvent("decreaseQuantity")
	public ImageView ivDecrease;
	@BindEvent("editQuantity")
	public TextView tvEdit;
	@BindEvent("increaseQuantity")
	public ImageView ivIncrease;

	public QuantityViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		View view = View.inflate(context, R.layout.purchase_quantity, null);
		tvEdit = (TextView) view.findViewById(R.id.tv_num);
		ivIncrease = (ImageView) view.findViewById(R.id.iv_increase);
		ivDecrease = (ImageView) view.findViewById(R.id.iv_decrease);
		return view;
	}

	@Override
	protected void bindData() {
		QuantityComponent quantityComponent = (QuantityComponent) component;
		// The integer is turned into text by string concatenation, because setText with an int
		// would be read as a resource id.
		tvEdit.setText(""+quantityComponent.getQuantity());
		ComponentStatus status = quantityComponent.getStatus();
		// A status that is neither NORMAL nor DISABLE leaves the controls as the previous bind set
		// them.
		if(status==ComponentStatus.NORMAL){
			setStatus(true);
		}else if(status==ComponentStatus.DISABLE){
			setStatus(false);
		}
	}

	private void setStatus(boolean status){
		tvEdit.setClickable(status);
		tvEdit.setFocusable(status);
		ivIncrease.setClickable(status);
		ivIncrease.setFocusable(status);
		ivDecrease.setClickable(status);
		ivDecrease.setFocusable(status);
	}
	
}
