/*
 * Shows a multi-select component as a title row with the current selection. The whole row is
 * tagged "showMultiSelectDialog", so a click publishes that event through the base holder's click
 * binding rather than being handled here.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.magic.event.BindEvent;
import com.taobao.android.magic.event.ScanEvent;
import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MultiSelectComponent;

@ScanEvent
public class MultiSelectViewHolder extends PurchaseViewHolder{
	
	protected TextView tvTitle;
	protected TextView tvSelectedValue;
	@BindEvent("showMultiSelectDialog")
	public View view;

	public MultiSelectViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		view = View.inflate(context, R.layout.purchase_select, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvSelectedValue = (TextView) view.findViewById(R.id.tv_desc);
		return view;
	}

	@Override
	protected void bindData() {
		MultiSelectComponent multiselectComponent = (MultiSelectComponent) component;
		String optionName = multiselectComponent.getSelectedOptionName();
		// Only a null name gets the fixed placeholder text; an empty string is shown as empty.
		if(optionName == null){
			optionName = "未选择";
		}
		tvTitle.setText(multiselectComponent.getTitle());
		tvSelectedValue.setText(optionName);
	}

}
